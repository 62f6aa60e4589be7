/*
 * Implements the shared WorkRouter interface so other modules can open this module's screens. It
 * returns a new WorkFragment and passes order-list, order-detail and comment requests to those
 * activities' start helpers, forwarding the context and the tab position or order id unchanged.
 */
package com.lh.project.work.router

import android.content.Context
import com.lh.project.common.router.work.WorkRouter
import com.lh.project.core.base.BaseFragment
import com.lh.project.work.ui.WorkFragment
import com.lh.project.work.ui.order.CommentOrderActivity
import com.lh.project.work.ui.order.MyOrderActivity
import com.lh.project.work.ui.order.OrderDetailsActivity

class WorkRouterImp : WorkRouter {

    override fun getWorkFragment(): BaseFragment {
        // instance() builds a new WorkFragment on each call, so each caller gets a separate
        // fragment.
        return WorkFragment.instance()
    }

    override fun startToMyOrderPage(context: Context?, position: Int) {
        MyOrderActivity.start(context = context, position)
    }

    override fun startToOrderDetailsPage(context: Context?, orderId: Int) {
        OrderDetailsActivity.start(context, orderId)
    }

    override fun startToCommentOrderPage(context: Context?, orderId: Int) {
        CommentOrderActivity.start(context, orderId)
    }

}
