/*
 * Binds a service row of the home list: category tag, title, introduction, price, distance, served
 * count, star rating and cover image, plus a divider hidden on the last row. It follows the same
 * isHome-driven padding and distance rules as the merchant row, but has no tag chips.
 */
package com.lh.project.common.adapter.provide

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import com.lh.project.common.R
import com.lh.project.common.adapter.HomeAdapter
import com.lh.project.common.entity.ServiceInfo
import com.lh.project.common.utils.GlideUtils
import com.lh.project.common.utils.UnitUtils
import com.lh.project.core.utils.DisplayUtils

class HomeServiceProvider(mContext: Context, private val isHome:Boolean) :
    BaseItemProvider<Any>() {
    private val dp12 = DisplayUtils.dip2px(mContext, 12f)
    private val dp20 = DisplayUtils.dip2px(mContext, 20f)

    override val layoutId: Int
        get() = R.layout.item_main_home_service

    override fun convert(helper: BaseViewHolder, item: Any) {
        val divider = helper.getView<View>(R.id.line1)
        // Header views are subtracted so that the last-row divider test matches data indices.
        val position = helper.layoutPosition - (getAdapter()?.headerLayoutCount ?: 0)
        val size = getAdapter()?.data?.size ?: 0
        val info = item as? ServiceInfo
        val item_layout = helper.getView<View>(R.id.item_layout)
        if (isHome) item_layout.setPadding(dp20, 0, dp20, 0)
        else item_layout.setPadding(dp12, 0, dp12, 0)
        helper.setText(R.id.tv_tag, info?.categoryName)
        helper.setText(R.id.tv_title, info?.serviceName)
        helper.setText(R.id.tv_desc, info?.introduce)
        // A missing price prints as "￥0".
        helper.setText(R.id.tv_price, "￥" + (info?.price ?: 0))
        // With no distance, the home screen shows a fixed "0.1km" and other screens hide the view.
        // A present distance is limited to one fraction digit and is visible only on the home
        // screen.
        if (TextUtils.isEmpty(info?.distance)) {
            if (isHome) {
                helper.setVisible(R.id.tv_distance, true)
                helper.setText(R.id.tv_distance, "0.1km")
            } else helper.setVisible(R.id.tv_distance, false)
        } else {
            helper.setText(R.id.tv_distance, UnitUtils.setMaximumFractionDigits(info?.distance, 1) + "km")
            helper.setVisible(R.id.tv_distance, isHome);
        }
        // Builds the count into the label text, using 0 when the count is absent.
        helper.setText(R.id.tv_count, "已服务${info?.serviceCount ?: 0}次")
        val rating_bar = helper.getView<SimpleRatingBar>(R.id.rating_bar)
        var star = info?.star ?: 0.0
        // The bar is capped at 5 stars. The score text below formats the uncapped star (0 when absent) instead.
        if (star > 5) star = 5.0
        rating_bar.setRating(star.toFloat())
        helper.setText(R.id.tv_score, UnitUtils.setMaximumFractionDigits((info?.star ?: 0.0).toString(), 1))
        val iv_icon = helper.getView<ImageView>(R.id.iv_icon)
        GlideUtils.loadImg(context, info?.coverImgUrl, iv_icon)
        // For example, with 3 data items the row at position 2 hides its divider but keeps its
        // space.
        divider.visibility = if ((position + 1) == size) View.INVISIBLE else View.VISIBLE
    }

    override val itemViewType: Int
        get() = HomeAdapter.TYPE_SERVICE
}
