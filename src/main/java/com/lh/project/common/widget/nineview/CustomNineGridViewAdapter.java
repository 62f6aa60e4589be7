/*
 * Holds the URL list a NineGridView draws and passes taps from the grid on to an optional
 * OnItemClickListener, together with the tapped index and the full list.
 */
package com.lh.project.common.widget.nineview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Image urls of one NineGridView and what a tap on one of them does.
 */
public class CustomNineGridViewAdapter {

    public interface OnItemClickListener {
        void onItemClick(Context context, NineGridView nineGridView, int index, List<String> imageInfo);
    }

    private final List<String> imageInfo;
    private OnItemClickListener onItemClickListener;

    public CustomNineGridViewAdapter(Context context, List<String> imageInfo) {
        // A null list becomes an empty one, so NineGridView can read its size without a null
        // check; a non-null list is kept as given, so outside changes appear the next time
        // setAdapter runs.
        this.imageInfo = imageInfo == null ? new ArrayList<>() : imageInfo;
    }

    public List<String> getImageInfo() {
        return imageInfo;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Package-private, so only the grid triggers it; when no listener is set, a tap does nothing.
     */
    void onImageItemClick(Context context, NineGridView nineGridView, int index) {
        if (onItemClickListener != null) onItemClickListener.onItemClick(context, nineGridView, index, imageInfo);
    }
}
