/*
 * Timeline row that adds the assigned staff member to the base stage row: convert runs the base
 * binding, then loads serviceStaffHeadImg into iv_head via GlideUtils and sets serviceStaffName;
 * TYPE_USER sends rows here.
 */
package com.lh.project.work.ui.adapter.provider

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lh.project.common.entity.OrderDetails
import com.lh.project.common.utils.GlideUtils
import com.lh.project.work.R
import com.lh.project.work.ui.adapter.OrderDetailsStageAdapter

/**
 * 订单详情阶段服务人员 provider
 */
class OrderDetailsStageUserProvider : BaseOrderDetailsStageProvider() {
    override val layoutId: Int
        get() = R.layout.item_work_order_details_stage_user

    override fun convert(helper: BaseViewHolder, item: OrderDetails.FlowInfo) {
        // The user layout must also contain every view that the base binds.
        super.convert(helper, item)
        GlideUtils.loadImg(context, item.serviceStaffHeadImg, helper.getView<ImageView>(R.id.iv_head))
        helper.setText(R.id.tv_user_name, item.serviceStaffName)
    }

    override val itemViewType: Int
        get() = OrderDetailsStageAdapter.TYPE_USER

}
