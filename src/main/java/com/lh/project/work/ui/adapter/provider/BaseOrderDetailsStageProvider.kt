/*
 * Shared binding for order-progress timeline rows of OrderDetails.FlowInfo: convert hides the
 * connector line above the first row and below the last, picks a stage icon and title prefix from
 * flowType with createTime appended, and puts flowContent in the description. Subclasses supply
 * the layout and view type, and may extend convert after calling super.
 */
package com.lh.project.work.ui.adapter.provider

import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lh.project.common.entity.OrderDetails
import com.lh.project.work.R

/**
 * 订单详情阶段 provider 基类
 */
abstract class BaseOrderDetailsStageProvider : BaseItemProvider<OrderDetails.FlowInfo>() {
    override fun convert(helper: BaseViewHolder, item: OrderDetails.FlowInfo) {
        val layoutPosition = helper.layoutPosition
        // If the adapter or its data is null, size is 0, so no position matches and line_bottom
        // stays visible.
        val size = getAdapter()?.data?.size ?: 0
        // With three rows, row 0 hides line_top and row 2 hides line_bottom because 2 + 1 == 3; a
        // single row hides both.
        helper.setGone(R.id.line_top, layoutPosition == 0)
        helper.setGone(R.id.line_bottom, layoutPosition + 1 == size)
        val ivStage = helper.getView<ImageView>(R.id.iv_stage)
        when (item.flowType) {
            1 -> {// 下单
                ivStage.setImageResource(R.mipmap.icon_work_order_stage1)
                helper.setText(R.id.tv_title, "下单时间：${item.createTime}")
            }
            // Types 2 and 3 share one icon and differ only in the title prefix; 4 and 5 below
            // follow the same pattern.
            2, 3 -> {//2-接单,3-修改价格
                ivStage.setImageResource(R.mipmap.icon_work_order_stage2)
                if (item.flowType == 2) {
                    helper.setText(R.id.tv_title, "接单时间：${item.createTime}")
                } else {
                    helper.setText(R.id.tv_title, "修改价格：${item.createTime}")
                }
            }
            4, 5 -> {// 分配服务人员 4 首次   5修改
                ivStage.setImageResource(R.mipmap.icon_work_order_stage3)
                if (item.flowType == 4) {
                    helper.setText(R.id.tv_title, "分配服务人员：${item.createTime}")
                } else {
                    helper.setText(R.id.tv_title, "修改服务人员：${item.createTime}")
                }
            }
            6 -> {// 服务中
                ivStage.setImageResource(R.mipmap.icon_work_order_stage4)
                helper.setText(R.id.tv_title, "开始服务：${item.createTime}")
            }
            7 -> {// 服务完成
                ivStage.setImageResource(R.mipmap.icon_work_order_stage5)
                helper.setText(R.id.tv_title, "服务完成：${item.createTime}")
            }
            8 -> {// 完成评价
                ivStage.setImageResource(R.mipmap.icon_work_order_stage6)
                helper.setText(R.id.tv_title, "完成评价：${item.createTime}")
            }
            9 -> {// 已拒绝
                ivStage.setImageResource(R.mipmap.icon_work_order_stage_jj)
                helper.setText(R.id.tv_title, "拒绝时间：${item.createTime}")
            }
            else -> {// 已取消
                ivStage.setImageResource(R.mipmap.icon_work_order_stage_cancel)
                helper.setText(R.id.tv_title, "取消时间：${item.createTime}")
            }
        }
        // This runs for every type after the icon and title, so the description is also refreshed
        // on reused holders.
        helper.setText(R.id.tv_desc, item.flowContent)
    }
}
