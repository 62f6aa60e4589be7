/*
 * Backs a ViewPager that shows one image per URL string, building a new ImageView for each page
 * and loading it through GlideUtils. bindData replaces the list and clear empties it, and both
 * notify the pager; every page tap calls the same onClick, which is given no position.
 */
package com.lh.project.common.ui.preview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.lh.project.common.utils.GlideUtils

/**
 * One full-size image page per URL; tapping a page calls onClick.
 */
class PreviewImageAdapter(private val context: Context, private val onClick: () -> Unit) : PagerAdapter() {

    /**
     * Holds its own copy of the URLs, so later changes to the list passed to bindData do not reach
     * the pager.
     */
    private val imageList = mutableListOf<String>()

    val size: Int
        get() = imageList.size

    fun bindData(list: MutableList<String>) {
        imageList.clear()
        imageList.addAll(list)
        notifyDataSetChanged()
    }

    fun clear() {
        imageList.clear()
        notifyDataSetChanged()
    }

    override fun getCount(): Int = imageList.size

    /**
     * instantiateItem returns the ImageView itself as the page key, so comparing by identity is
     * enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        imageView.setOnClickListener { onClick() }
        GlideUtils.loadDetailsImg(context, imageList[position], imageView)
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The key is the ImageView added in instantiateItem, which is why the cast to View holds.
        container.removeView(`object` as View)
    }
}
