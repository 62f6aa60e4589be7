/*
 * ARouter provider contract through which other modules get the work fragment and open the order
 * list, order details and order comment pages.
 */
package com.lh.project.common.router.work

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider
import com.lh.project.core.base.BaseFragment

/**
 * 工作模块路由
 *
 */
interface WorkRouter : IProvider {

    /**
     * 工作页面
     */
    fun getWorkFragment(): BaseFragment

    /**
     * 跳转我的订单页面
     */
    fun startToMyOrderPage(context: Context?, position: Int = 0)

    /**
     * 跳转订单详情页面
     */
    fun startToOrderDetailsPage(context: Context?, orderId: Int)

    /**
     * 跳转订单评价页面
     */
    fun startToCommentOrderPage(context: Context?, orderId: Int)

    /**
     * Empty default, so implementations need not handle ARouter's init callback.
     */
    override fun init(context: Context?) {
    }
}
