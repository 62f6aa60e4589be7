/*
 * Shows each CommonProblemInfo as one item_user_common_problem row with only its title in
 * tv_title; the content is not bound here.
 */
package com.lh.project.user.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lh.project.user.R
import com.lh.project.user.entity.CommonProblemInfo

class CommonProblemAdapter : BaseQuickAdapter<CommonProblemInfo, BaseViewHolder>(R.layout.item_user_common_problem) {

    override fun convert(holder: BaseViewHolder, item: CommonProblemInfo) {
        holder.setText(R.id.tv_title, item.title)
    }
}
