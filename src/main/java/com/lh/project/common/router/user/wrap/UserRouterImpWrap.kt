/*
 * Singleton facade that passes each user-router call unchanged to an implementation ARouter
 * injects when the object is first used. The forwarding methods hold no state of their own, so
 * token and user-info values live only in that implementation.
 */
package com.lh.project.common.router.user.wrap

import android.content.Context

import com.alibaba.android.arouter.launcher.ARouter
import com.lh.project.common.entity.user.UserInfo
import com.lh.project.common.router.user.UserRouter
import com.lh.project.core.base.BaseFragment

/**
 * 将调用转发给通过ARouter注入的用户模块路由实现。
 * */
object UserRouterImpWrap : UserRouter {
    init {
        //执行UserRouterImpWrap$$ARouter$$Autowired注入。
        try {
            // Unlike the service and work wrappers, an exception here is caught and printed, so a
            // failed injection does not break loading of this object.
            ARouter.getInstance().inject(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Left unset when injection fails or finds no provider; any forwarding method then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var router: UserRouter

    override fun init(context: Context?) {
        super.init(context)
    }

    override fun getUserFragment(): BaseFragment {
        return router.getUserFragment()
    }

    override fun startToLoginPage(context: Context?) {
        router.startToLoginPage(context)
    }

    override fun startToFeedbackPage(context: Context?, orderId: Int) {
        router.startToFeedbackPage(context, orderId)
    }

    override fun getToken(): String {
        return router.getToken()
    }

    override fun getUserInfo(): UserInfo? {
        return router.getUserInfo()
    }

    override fun refreshToken(token: String?) {
        router.refreshToken(token)
    }

    override fun refreshUserInfo(userInfo: UserInfo?) {
        router.refreshUserInfo(userInfo)
    }

    override fun loginInvalid() {
        router.loginInvalid()
    }
}
