/*
 * A RecyclerView layout manager that keeps one scroll offset along the paging axis and, on each
 * layout or scroll, rebuilds only the pages overlapping the viewport. A page is one viewport long;
 * item position / (rows * columns) gives its page, and its cell within the page is filled row by
 * row. PagerGridSnapHelper calls distanceToPage, nearestPageStart and flingPageStart to land on
 * whole pages. PageListener hears the page count when it changes and the page index when the
 * nearest page changes.
 */
package com.lh.project.common.widget.vg

import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sign

/**
 * Lays items out in pages of [rows] x [columns] cells, each page the size of the RecyclerView.
 * Orientation 1 pages horizontally, any other value vertically.
 */
class PagerGridLayoutManager(val rows: Int, private val columns: Int, private val orientation: Int) :
    RecyclerView.LayoutManager(), RecyclerView.SmoothScroller.ScrollVectorProvider {

    interface PageListener {
        fun onPageSizeChanged(pageSize: Int)
        fun onPageSelect(pageIndex: Int)
    }

    private var pageListener: PageListener? = null
    /**
     * Pixels scrolled from the start of page 0 along the paging axis, kept between 0 and the start
     * of the last page.
     */
    private var offset = 0
    private var pageCount = 0
    /**
     * The last page reported through onPageSelect; it starts at 0, so page 0 is not announced at
     * first.
     */
    private var pageIndex = 0

    fun setPageListener(pageListener: PageListener) {
        this.pageListener = pageListener
    }

    private val isHorizontal get() = orientation == 1
    private val pageItemCount get() = rows * columns
    /**
     * Viewport length along the paging axis without padding; 0 before the view has a size.
     */
    private val pageLength get() = if (isHorizontal) width - paddingLeft - paddingRight else height - paddingTop - paddingBottom

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun canScrollHorizontally() = isHorizontal

    override fun canScrollVertically() = !isHorizontal

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Ceiling division: 10 items in 2x3 pages give (10 + 5) / 6 = 2 pages, and zero items give
        // 0.
        val count = (itemCount + pageItemCount - 1) / pageItemCount
        if (count != pageCount) {
            pageCount = count
            pageListener?.onPageSizeChanged(count)
        }
        // Clamps the offset again after data or size changes, so a shorter list does not leave it
        // past the last page.
        offset = offset.coerceIn(0, max(0, (pageCount - 1) * pageLength))
        fill(recycler)
        selectPage()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State) = scrollBy(dx, recycler)

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State) = scrollBy(dy, recycler)

    override fun onScrollStateChanged(state: Int) {
        // Checking again when scrolling settles updates the page index after flings and snaps.
        if (state == RecyclerView.SCROLL_STATE_IDLE) selectPage()
    }

    override fun computeScrollVectorForPosition(targetPosition: Int): PointF {
        // Only the sign is used: positive when the target's page starts after the current offset.
        val direction = (targetPosition / pageItemCount * pageLength - offset).sign.toFloat()
        return if (isHorizontal) PointF(direction, 0f) else PointF(0f, direction)
    }

    /** Distance from the current offset to the start of the page holding [position]. */
    internal fun distanceToPage(position: Int): IntArray {
        // With a page length of 1080, 6 items per page and offset 200, position 7 is on page 1 and
        // the distance is 1080 - 200 = 880.
        val distance = position / pageItemCount * pageLength - offset
        return if (isHorizontal) intArrayOf(distance, 0) else intArrayOf(0, distance)
    }

    /** First position of the page nearest to the current offset. */
    internal fun nearestPageStart(): Int =
        if (pageLength <= 0 || itemCount == 0) RecyclerView.NO_POSITION else (offset + pageLength / 2) / pageLength * pageItemCount

    /** First position of the page a fling with this velocity ends on: the next one when moving forward. */
    internal fun flingPageStart(velocity: Int): Int {
        if (pageLength <= 0 || itemCount == 0) return RecyclerView.NO_POSITION
        // Integer division gives the page whose start is at or before the offset, so a forward
        // fling moves to the next page and zero or backward velocity goes back to this page's
        // start; offset 1500 with length 1080 gives page 1, or page 2 when velocity > 0.
        val page = offset / pageLength + if (velocity > 0) 1 else 0
        // Capped at the last page; pageCount is at least 1 here because itemCount is not 0.
        return min(page, pageCount - 1) * pageItemCount
    }

    private fun scrollBy(delta: Int, recycler: RecyclerView.Recycler): Int {
        // Same clamp as onLayoutChildren; returning only the part actually used lets RecyclerView
        // see the edge and stop.
        val target = (offset + delta).coerceIn(0, max(0, (pageCount - 1) * pageLength))
        val consumed = target - offset
        offset = target
        fill(recycler)
        return consumed
    }

    /** Lays out every item of the (at most two) pages that intersect the visible area. */
    private fun fill(recycler: RecyclerView.Recycler) {
        // Every child is scrapped first and the visible pages are added again from the recycler on
        // each pass.
        detachAndScrapAttachedViews(recycler)
        val length = pageLength
        if (length > 0 && itemCount > 0) {
            // Integer division sizes the cells, so leftover pixels stay unused at the end of each
            // row and column.
            val itemWidth = (width - paddingLeft - paddingRight) / columns
            val itemHeight = (height - paddingTop - paddingBottom) / rows
            val firstPage = offset / length
            // Only the page under the offset and the one after it can be in view, capped at the
            // last page.
            for (page in firstPage..min(firstPage + 1, pageCount - 1)) {
                // Screen position of the page's start: page 1 with length 1080 and offset 200
                // starts at 880.
                val pageStart = page * length - offset
                for (position in page * pageItemCount until min((page + 1) * pageItemCount, itemCount)) {
                    val view = recycler.getViewForPosition(position)
                    addView(view)
                    view.measure(
                        View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(itemHeight, View.MeasureSpec.EXACTLY)
                    )
                    // Row by row within a page: with 3 columns, cell 4 is row 1, column 1.
                    val cell = position % pageItemCount
                    var left = paddingLeft + cell % columns * itemWidth
                    var top = paddingTop + cell / columns * itemHeight
                    if (isHorizontal) left += pageStart else top += pageStart
                    layoutDecorated(view, left, top, left + itemWidth, top + itemHeight)
                }
            }
        }
        // Scrapped views that were not used again go back to the recycler; toList copies the list
        // because recycling changes the scrap list while it is walked.
        recycler.scrapList.toList().forEach { recycler.recycleView(it.itemView) }
    }

    private fun selectPage() {
        if (pageLength <= 0) return
        // Rounds to the nearest page: with length 1080, the index moves to page 1 once the offset
        // reaches 540.
        val page = (offset + pageLength / 2) / pageLength
        if (page != pageIndex) {
            pageIndex = page
            pageListener?.onPageSelect(page)
        }
    }
}
