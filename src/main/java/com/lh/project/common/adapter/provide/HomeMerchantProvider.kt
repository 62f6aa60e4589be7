/*
 * Binds a merchant row of the home list: name, introduction, tag chips, distance, star rating,
 * logo and a divider. Pixel sizes are computed once from the constructor context. isHome switches
 * the side padding between 20dp and 12dp and decides whether the distance is shown at all. Tags
 * are rebuilt on every bind because rows are recycled.
 */
package com.lh.project.common.adapter.provide

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import com.lh.project.common.R
import com.lh.project.common.adapter.HomeAdapter
import com.lh.project.common.entity.MerchantInfo
import com.lh.project.common.utils.GlideUtils
import com.lh.project.common.utils.UnitUtils
import com.lh.project.core.utils.DisplayUtils
import com.qmuiteam.qmui.widget.QMUIFloatLayout

class HomeMerchantProvider(mContext: Context, private val isHome: Boolean) :
    BaseItemProvider<Any>() {
    /**
     * Converted once at construction so each bind reuses the same pixel values.
     */
    private val dp2 = DisplayUtils.dip2px(mContext, 2f)
    private val dp4 = DisplayUtils.dip2px(mContext, 4f)
    private val dp12 = DisplayUtils.dip2px(mContext, 12f)
    private val dp20 = DisplayUtils.dip2px(mContext, 20f)

    override val layoutId: Int
        get() = R.layout.item_main_home_merchant

    override fun convert(helper: BaseViewHolder, item: Any) {
        val divider = helper.getView<View>(R.id.line1)
        // Position within the data list with header views excluded, so it can be compared against
        // data.size in the last-row check.
        val position = helper.layoutPosition - (getAdapter()?.headerLayoutCount ?: 0)
        val size = getAdapter()?.data?.size ?: 0
        val info = item as? MerchantInfo
        val item_layout = helper.getView<View>(R.id.item_layout)
        val fl_tag = helper.getView<QMUIFloatLayout>(R.id.fl_tag)
        updateTagView(fl_tag, info?.labels)
        if (isHome) item_layout.setPadding(dp20, 0, dp20, 0)
        else item_layout.setPadding(dp12, 0, dp12, 0)
        helper.setText(R.id.tv_title, info?.merchantName)
        helper.setText(R.id.tv_desc, info?.introduce)
        // With no distance, the home screen shows a fixed "0.1km" text and other screens hide the
        // view. A present distance is formatted to at most one fraction digit and is still shown
        // only on the home screen.
        if (TextUtils.isEmpty(info?.distance)) {
            if (isHome) {
                helper.setVisible(R.id.tv_distance, true)
                helper.setText(R.id.tv_distance, "0.1km")
            } else helper.setVisible(R.id.tv_distance, false)
        } else {
            helper.setText(R.id.tv_distance, UnitUtils.setMaximumFractionDigits(info?.distance, 1) + "km")
            helper.setVisible(R.id.tv_distance, isHome);
        }
        val rating_bar = helper.getView<SimpleRatingBar>(R.id.rating_bar)
        // A missing rating counts as 0.0 for both the bar and the score text.
        val starLevel = info?.starLevel ?: 0.0
        // the bar is capped at 5 stars, the score text shows the raw value
        rating_bar.setRating((if (starLevel > 5) 5.0 else starLevel).toFloat())
        helper.setText(R.id.tv_score, UnitUtils.setMaximumFractionDigits(starLevel.toString(), 1))
        val iv_icon = helper.getView<ImageView>(R.id.iv_icon)
        GlideUtils.loadImg(context, info?.logoUrl, iv_icon)
        // The last data row hides its divider, and INVISIBLE keeps the space so the row height
        // stays the same. For example, with 4 items, position 3 gives 3 + 1 == 4.
        divider.visibility = if ((position + 1) == size) View.INVISIBLE else View.VISIBLE
    }

    private fun updateTagView(fl_tag: QMUIFloatLayout?, labels: List<String>?) {
        // Old chips are cleared first because recycled views still hold the previous row's tags. A
        // null or empty list leaves the layout empty.
        fl_tag?.removeAllViews()
        if (labels.isNullOrEmpty()) return
        for (label in labels) {
            // Each label gets a new white 9sp TextView on the tag background, padded 4dp at the
            // sides and 2dp at top and bottom.
            val childView = TextView(context)
            childView.textSize = 9f
            childView.setTextColor(Color.WHITE)
            childView.setBackgroundResource(R.drawable.shape_merchant_tag)
            childView.setPadding(dp4, dp2, dp4, dp2)
            childView.text = label
            fl_tag?.addView(childView)
        }
    }

    override val itemViewType: Int
        get() = HomeAdapter.TYPE_MERCHANT
}
