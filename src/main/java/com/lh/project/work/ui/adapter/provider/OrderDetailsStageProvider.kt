package com.lh.project.work.ui.adapter.provider

import com.lh.project.work.R
import com.lh.project.work.ui.adapter.OrderDetailsStageAdapter

/**
 * 订单详情阶段 provider
 */
class OrderDetailsStageProvider : BaseOrderDetailsStageProvider() {

    override val layoutId: Int
        get() = R.layout.item_work_order_details_stage

    /**
     * Must differ from the user row type; each row's type picks its provider.
     */
    override val itemViewType: Int
        get() = OrderDetailsStageAdapter.TYPE_NORMAL

}
