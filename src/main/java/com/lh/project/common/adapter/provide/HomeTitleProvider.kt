/*
 * Renders section-title rows by using the item string as the title text.
 */
package com.lh.project.common.adapter.provide

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lh.project.common.R
import com.lh.project.common.adapter.HomeAdapter

class HomeTitleProvider: BaseItemProvider<Any>() {

    override val layoutId: Int
        get() = R.layout.item_main_home_title

    override fun convert(helper: BaseViewHolder, item: Any) {
        // HomeAdapter also routes unknown item types here, so a non-string shows the fallback text
        // instead of throwing.
        helper.setText(R.id.tv_home_title, item as? String ?: "数据格式错误")
    }

    override val itemViewType: Int
        get() = HomeAdapter.TYPE_TITLE
}
