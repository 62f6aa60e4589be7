/*
 * Singleton facade that forwards service-router calls to an implementation ARouter injects when
 * the object is first used. The forwarding only works once that injection has set router.
 */
package com.lh.project.common.router.service.wrap

import android.content.Context

import com.alibaba.android.arouter.launcher.ARouter
import com.lh.project.common.router.service.ServiceRouter
import com.lh.project.core.base.BaseFragment

/**
 * 将调用转发给通过ARouter注入的服务模块路由实现。
 * */
object ServiceRouterImpWrap : ServiceRouter {
    /**
     * Runs before the router declaration in text order, but lateinit has no initializer, so the
     * value assigned during injection is not overwritten afterwards.
     */
    init {
        //执行ServiceRouterImpWrap$$ARouter$$Autowired注入。
        ARouter.getInstance().inject(this)
    }

    /**
     * Set by the matching Autowired class; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var router: ServiceRouter

    override fun init(context: Context?) {
        super.init(context)
    }

    override fun getServiceFragment(): BaseFragment {
        return router.getServiceFragment()
    }
}
