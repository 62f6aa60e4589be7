/*
 * Shows picked media as a grid of images, followed by one add cell. getItemCount reserves an extra
 * slot while fewer than selectMax items are held. onBindViewHolder treats the position equal to
 * data.size() as that add cell and every lower position as an image loaded with Glide. Taps go to
 * the OnItemClickListener: openPicture from the add cell, or onItemClick with the current adapter
 * position from an image. Callers edit the list from getData() in place and must notify the
 * adapter themselves.
 */
package com.lh.project.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lh.project.common.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of picked images followed by an "add" cell while fewer than selectMax are picked.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        void openPicture();
    }

    private final LayoutInflater inflater;
    /**
     * getData returns this list itself, not a copy, so edits made through it change what the grid
     * shows after the next notify.
     */
    private final List<LocalMedia> data = new ArrayList<>();
    /**
     * Setting this does not notify. For example, lowering it to 3 while 3 items are held removes
     * the add cell only on the next refresh.
     */
    private int selectMax = 9;
    private OnItemClickListener listener;

    public GridImageAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public List<LocalMedia> getData() {
        return data;
    }

    public int getSelectMax() {
        return selectMax;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // With selectMax 9, four items give 5 cells (the fifth is the add cell), and nine items
        // give 9 cells with no add cell. More items than selectMax are all shown.
        return data.size() < selectMax ? data.size() + 1 : data.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_common_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ImageView image = (ImageView) holder.itemView;
        if (position == data.size()) {
            // Cancels any Glide load still pending on this recycled view, so an image requested
            // for an earlier position cannot replace the add icon.
            Glide.with(image).clear(image);
            image.setImageResource(R.mipmap.icon_common_add_image);
            image.setOnClickListener(v -> {
                if (listener != null) listener.openPicture();
            });
        } else {
            Glide.with(image).load(data.get(position).getAvailablePath()).centerCrop().into(image);
            image.setOnClickListener(v -> {
                // Reads the position when the tap happens, not the bound one, so a row that moved
                // after binding reports where it is now.
                if (listener != null) listener.onItemClick(v, holder.getAdapterPosition());
            });
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
