/*
 * Shows an order's flow stages through two item providers and picks each row's layout from its
 * flowType. Types 4 and 5 use the contact layout (TYPE_USER), and every other value uses the
 * default layout (TYPE_NORMAL). Each row goes to the provider whose item type equals the value
 * getItemType returns.
 */
package com.lh.project.work.ui.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.lh.project.common.entity.OrderDetails
import com.lh.project.work.ui.adapter.provider.OrderDetailsStageProvider
import com.lh.project.work.ui.adapter.provider.OrderDetailsStageUserProvider

class OrderDetailsStageAdapter : BaseProviderMultiAdapter<OrderDetails.FlowInfo>() {

    companion object {
        const val TYPE_NORMAL = 1//默认状态
        const val TYPE_USER = 2//有人
    }

    init {
        addItemProvider(OrderDetailsStageProvider())
        addItemProvider(OrderDetailsStageUserProvider())
    }

    override fun getItemType(data: List<OrderDetails.FlowInfo>, position: Int): Int {
        return when (data[position].flowType) {
            4, 5 -> {
                //联系人
                TYPE_USER
            }
            else -> {
                //默认状态
                TYPE_NORMAL
            }
        }
    }

}
