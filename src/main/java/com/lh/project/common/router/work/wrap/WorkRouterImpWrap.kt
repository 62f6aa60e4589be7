/*
 * Singleton facade forwarding each work-router call to the implementation ARouter injects when the
 * object is first used. Injection is not wrapped in try, so any exception thrown by inject escapes
 * the object's initialiser.
 */
package com.lh.project.common.router.work.wrap

import android.content.Context

import com.alibaba.android.arouter.launcher.ARouter
import com.lh.project.common.router.work.WorkRouter
import com.lh.project.core.base.BaseFragment

/**
 * 将调用转发给通过ARouter注入的工作模块路由实现。
 * */
object WorkRouterImpWrap : WorkRouter {
    init {
        ARouter.getInstance().inject(this)
    }

    lateinit var router: WorkRouter

    override fun init(context: Context?) {
        super.init(context)
    }

    override fun getWorkFragment(): BaseFragment {
        return router.getWorkFragment()
    }

    /**
     * The override cannot declare a default, so Kotlin inherits position = 0 from WorkRouter, and
     * callers may omit it even when calling through this object.
     */
    override fun startToMyOrderPage(context: Context?, position: Int) {
        router.startToMyOrderPage(context, position)
    }

    override fun startToOrderDetailsPage(context: Context?, orderId: Int) {
        router.startToOrderDetailsPage(context, orderId)
    }

    override fun startToCommentOrderPage(context: Context?, orderId: Int) {
        router.startToCommentOrderPage(context, orderId)
    }
}
