/*
 * Callback receiving a long-pressed RecyclerView item's holder, position and container view.
 */
package com.lh.project.common.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemLongClickListener {
    void onItemLongClick(RecyclerView.ViewHolder vh, int position,View containerView);
}
