package com.lh.project.common.ui.splash

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.lh.project.common.R
import com.lh.project.common.business.HttpCallback
import com.lh.project.common.entity.user.UserInfo
import com.lh.project.common.ext.commonApi
import com.lh.project.common.ext.withLifecycle
import com.lh.project.common.net.exception.ApiException
import com.lh.project.common.router.main.wrap.MainRouterImpWrap
import com.lh.project.common.router.user.wrap.UserRouterImpWrap
import com.lh.project.common.utils.CommonManager
import com.lh.project.common.widget.PersonalInfoProtectionGuidelinesPop
import com.lh.project.core.base.BaseActivity
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation

class SplashActivity : BaseActivity() {

    /**
     * Bound to the looper of the thread that builds the activity; the !! needs that thread to have
     * one, which the main thread does.
     */
    private val handler = Handler(Looper.myLooper()!!)
    /**
     * Set on first show, so repeated calls never stack a second popup.
     */
    private var rulePop: BasePopupView? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    /**
     * Overridden empty without calling super, so none of the base class's top bar handling runs on
     * this screen.
     */
    override fun performTopBar() {

    }

    override fun initView() {
        showRulePop()
    }

    /**
     * 显示隐私协议弹框
     */
    private fun showRulePop() {
        if (CommonManager.isUserAcceptProtocol()) {
            afterAccept()
        } else {
            if (rulePop != null) return
            // Touches outside don't dismiss it, so the user has to answer inside the popup.
            rulePop = XPopup.Builder(this)
                .hasShadowBg(true)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .popupAnimation(PopupAnimation.NoAnimation)
                .asCustom(
                    PersonalInfoProtectionGuidelinesPop(
                        this@SplashActivity
                    ) {
                        // The flag is saved before continuing, so the next launch takes the
                        // afterAccept path directly.
                        CommonManager.saveUserAcceptProtocol()
                        afterAccept()
                    }
                ).show()
        }
    }

    /**
     * 同意了隐私协议之后
     */
    private fun afterAccept() {
        if (!TextUtils.isEmpty(UserRouterImpWrap.getToken())) {
            refreshToken()
        } else {
            // The 1000 ms delayed jump is the only posted task; onDestroy removes it.
            handler.postDelayed({
                UserRouterImpWrap.startToLoginPage(this@SplashActivity)
                finish()
            }, 1000)
        }
    }

    /**
     * 刷新token
     */
    private fun refreshToken() {
        // withLifecycle(this) ties the request to this activity.
        commonApi.refreshToken().withLifecycle(this).request(object : HttpCallback<UserInfo> {
            override fun onSucceed(t: UserInfo?) {
                UserRouterImpWrap.refreshToken(t?.token)
                UserRouterImpWrap.refreshUserInfo(t)
                MainRouterImpWrap.startToMainPage(context)
                finish()
            }

            override fun onFailed(apiException: ApiException) {
                super.onFailed(apiException)
                // Clearing token and user info means the login page starts with no session left
                // behind.
                UserRouterImpWrap.refreshToken(null)
                UserRouterImpWrap.refreshUserInfo(null)
                UserRouterImpWrap.startToLoginPage(context)
                finish()
            }
        }, false)
    }

    override fun onDestroy() {
        // The delayed jump to login must not outlive this screen.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Empty and without super, so the back key does nothing while the splash is showing.
     */
    override fun onBackPressed() {
        // no super
    }
}
