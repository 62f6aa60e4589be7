/*
 * A SnapHelper that leaves every choice to PagerGridLayoutManager: it snaps to the first item of
 * the nearest page, a fling aims at the start of the current or next page, and the last distance
 * is measured to that page's start. Any other layout manager gets no snapping.
 */
package com.lh.project.common.widget.vg

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/**
 * Snaps a RecyclerView laid out by PagerGridLayoutManager to whole pages.
 */
class PagerGridSnapHelper : SnapHelper() {

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val manager = layoutManager as? PagerGridLayoutManager ?: return intArrayOf(0, 0)
        return manager.distanceToPage(manager.getPosition(targetView))
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        val manager = layoutManager as? PagerGridLayoutManager ?: return null
        // When that item is not laid out, or the position is NO_POSITION, findViewByPosition gives
        // null and no snap happens.
        return manager.findViewByPosition(manager.nearestPageStart())
    }

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        val manager = layoutManager as? PagerGridLayoutManager ?: return RecyclerView.NO_POSITION
        return manager.flingPageStart(if (manager.canScrollHorizontally()) velocityX else velocityY)
    }
}
