/*
 * Implements UserRouter by handing each call to the user module's own classes: UserFragment for
 * the page, LoginActivity and FeedbackActivity for navigation, and UserManager for the token and
 * user info. loginInvalid chains logout, the login page and closing the activities, in that order.
 */
package com.lh.project.user.router

import android.content.Context
import android.content.Intent
import com.lh.project.common.entity.user.UserInfo
import com.lh.project.common.router.user.UserRouter
import com.lh.project.core.base.Asm
import com.lh.project.core.base.BaseFragment
import com.lh.project.user.ui.UserFragment
import com.lh.project.user.ui.login.LoginActivity
import com.lh.project.user.ui.other.FeedbackActivity
import com.lh.project.user.utils.UserManager

class UserRouterImp : UserRouter {

    override fun getUserFragment(): BaseFragment {
        return UserFragment.instance()
    }

    override fun startToLoginPage(context: Context?) {
        // Because of the safe call, a null context starts nothing, and the Intent is only built
        // when the context is not null.
        context?.startActivity(Intent(context, LoginActivity::class.java))
    }

    override fun startToFeedbackPage(context: Context?, orderId: Int) {
        // Unlike the login page, the context is passed on to FeedbackActivity.start without a
        // check, null included.
        FeedbackActivity.start(context, orderId)
    }

    override fun getToken(): String {
        return UserManager.getToken()
    }

    override fun getUserInfo(): UserInfo {
        return UserManager.getUserInfo()
    }

    /**
     * A null token removes the stored one.
     */
    override fun refreshToken(token: String?) {
        UserManager.saveToken(token)
    }

    override fun refreshUserInfo(userInfo: UserInfo?) {
        UserManager.saveUserInfo(userInfo)
    }

    /**
     * Clears the stored login, opens the login page from the top activity, then finishes every
     * activity below it.
     */
    override fun loginInvalid() {
        UserManager.logout()
        startToLoginPage(Asm.getTopActivity())
        Asm.finishActivities()
    }
}
