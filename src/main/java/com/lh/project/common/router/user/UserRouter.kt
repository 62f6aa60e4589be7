/*
 * ARouter provider contract through which other modules reach the user module: its personal-centre
 * fragment, login and feedback navigation, the stored token and user info, and the hooks that
 * refresh them or report an invalid login.
 */
package com.lh.project.common.router.user

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider
import com.lh.project.common.entity.user.UserInfo
import com.lh.project.core.base.BaseFragment

/**
 * 用户模块路由
 *
 */
interface UserRouter : IProvider {

    /**
     * 个人中心页面
     */
    fun getUserFragment(): BaseFragment

    /**
     * 跳转登录页面
     */
    fun startToLoginPage(context: Context?)

    /**
     * 跳转反馈页面
     */
    fun startToFeedbackPage(context: Context?, orderId: Int)

    /**
     * 获取用户Token
     */
    fun getToken(): String

    /**
     * 获取用户信息
     */
    fun getUserInfo(): UserInfo?

    /**
     * 刷新用户Token
     */
    fun refreshToken(token: String?)

    /**
     * 刷新用户信息
     */
    fun refreshUserInfo(userInfo: UserInfo?)

    /**
     * 登录失效
     */
    fun loginInvalid()

    /**
     * Empty default, so implementations need not handle ARouter's init callback.
     */
    override fun init(context: Context?) {
    }
}
