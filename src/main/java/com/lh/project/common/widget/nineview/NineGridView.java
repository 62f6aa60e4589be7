/*
 * A ViewGroup that turns an adapter's URLs into at most nine square ImageViews, three to a row,
 * with a 4dp gap. setAdapter rebuilds the children and hands each one to the static ImageLoader.
 * onMeasure and onLayout both get the cell size from the width through cellSize. The loader is
 * shared by all grids and is only called inside setAdapter, so it must be set first or the cells
 * stay empty.
 */
package com.lh.project.common.widget.nineview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Shows up to nine images of a CustomNineGridViewAdapter in rows of three.
 */
public class NineGridView extends ViewGroup {

    public interface ImageLoader {
        void onDisplayImage(Context context, ImageView imageView, String url);
    }

    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;
    /**
     * Static, so one setImageLoader call covers every grid.
     */
    private static ImageLoader imageLoader;

    private final int spacing;
    private CustomNineGridViewAdapter adapter;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4dp converted to pixels; the int cast truncates.
        spacing = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public CustomNineGridViewAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CustomNineGridViewAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        // The adapter must be non-null, since its list is read right away.
        List<String> images = adapter.getImageInfo();
        // Images after the ninth are not shown, but the click callback still receives the full
        // list.
        int count = Math.min(images.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int index = i;
            imageView.setOnClickListener(v -> adapter.onImageItemClick(getContext(), this, index));
            addView(imageView);
            if (imageLoader != null) imageLoader.onDisplayImage(getContext(), imageView, images.get(i));
        }
        requestLayout();
    }

    private int cellSize(int width) {
        // With a width of 330px, no padding and 4dp at density 3 (12px): (330 - 24) / 3 = 102px
        // per cell.
        return (width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = Math.max(cellSize(width), 0);
        int count = getChildCount();
        // Rounds up: 4 images give 2 rows.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) getChildAt(i).measure(spec, spec);
        // No children gives zero content height; otherwise gaps fall only between rows.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * spacing;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the laid-out width, which matches onMeasure when the parent keeps the measured
        // width.
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + spacing);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
