/*
 * The ImageLoader that NineGridView uses once it is passed to setImageLoader; each cell is loaded
 * through GlideUtils.loadImg with its context and URL.
 */
package com.lh.project.common.widget.nineview;

import android.content.Context;
import android.widget.ImageView;

import com.lh.project.common.utils.GlideUtils;

/**
 * Loads the grid images through GlideUtils.
 */
public class NineImageLoader implements NineGridView.ImageLoader {

    @Override
    public void onDisplayImage(Context context, ImageView imageView, String url) {
        GlideUtils.loadImg(context, url, imageView);
    }
}
