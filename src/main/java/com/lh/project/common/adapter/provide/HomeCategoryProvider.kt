/*
 * Renders a category cell with an icon and a name for HomeAdapter's TYPE_CATEGORY rows.
 */
package com.lh.project.common.adapter.provide

import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lh.project.common.R
import com.lh.project.common.adapter.HomeAdapter
import com.lh.project.common.entity.CategoryInfo
import com.lh.project.common.utils.GlideUtils

class HomeCategoryProvider: BaseItemProvider<Any>() {

    override val layoutId: Int
        get() = R.layout.item_main_home_category

    override fun convert(helper: BaseViewHolder, item: Any) {
        // A non-CategoryInfo item gives null here, which leaves the default mipmap icon and a null
        // name instead of throwing.
        val info = item as? CategoryInfo
        val iv_icon = helper.getView<ImageView>(R.id.iv_icon)
        GlideUtils.loadImg(context, info?.imgUrl, R.mipmap.icon_home_category_default, iv_icon)
        helper.setText(R.id.tv_name, info?.categoryName)
    }

    override val itemViewType: Int
        get() = HomeAdapter.TYPE_CATEGORY
}
