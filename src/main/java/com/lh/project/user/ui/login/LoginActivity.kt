/*
 * Runs two login routes. A typed phone number that passes the checks opens
 * VerificationCodeActivity. The WeChat button starts authorisation, whose code arrives as a
 * WxLoginEvent and is exchanged for an openid before BindPhoneActivity opens. Both screens are
 * opened through mLoginLauncher, so either one returning RESULT_OK also closes this page. The
 * EventBus subscription lasts from initData to onDestroy.
 */
package com.lh.project.user.ui.login

import android.content.Intent
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.lh.project.common.constants.Constants
import com.lh.project.common.constants.UrlConstants
import com.lh.project.common.ext.setOnFastClickListener
import com.lh.project.common.net.scheduler.IoMainScheduler
import com.lh.project.core.base.BaseActivity
import com.lh.project.user.R
import com.lh.project.user.ext.userApi
import com.lh.project.user.ui.verify.VerificationCodeActivity
import com.lh.project.user.ui.wechat.BindPhoneActivity
import com.lh.project.user.ui.wxapi.WxLoginEvent
import com.lh.project.user.ui.wxapi.WxLoginShareManager
import com.qmuiteam.qmui.layout.QMUIButton
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 登录：手机号验证码登录，或微信授权后绑定手机号
 */
class LoginActivity : BaseActivity() {

    /**
     * The code screen and the bind screen both answer RESULT_OK after a login; this page then
     * closes as well.
     */
    private val mLoginLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                // Any other result, such as backing out of the code screen, leaves this page open
                // so the user can try again.
                finish()
            }
        }

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun initView() {
        wrapper.topBar.setTitle("登录")
    }

    override fun initListener() {
        super.initListener()
        findViewById<QMUIButton>(R.id.btn_login).setOnFastClickListener {
            login()
        }
        findViewById<TextView>(R.id.tv_wechat_login).setOnFastClickListener {
            WxLoginShareManager.get().login()
        }
    }

    override fun initData() {
        super.initData()
        EventBus.getDefault().register(this)
    }

    private fun login() {
        val phoneNumber = findViewById<EditText>(R.id.et_phone).text.toString()
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast("请输入手机号")
            return
        }
        // Only the length is checked here: any input of exactly 11 characters passes.
        if (phoneNumber.length != 11) {
            showToast("请输入正确的手机号")
            return
        }
        // Launching through mLoginLauncher rather than startActivity is what lets a successful
        // code login finish this page.
        mLoginLauncher.launch(Intent(getContext(), VerificationCodeActivity::class.java).apply {
            putExtra(Constants.PHONE_NUMBER, phoneNumber)
        })
    }

    /**
     * WXEntryActivity posts the code of a successful authorisation; it is exchanged for the
     * openid, which the bind screen sends as weChatNo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxLoginEvent(event: WxLoginEvent) {
        showLoading()
        // event.code can be null; Retrofit leaves a null @Query value out of the request URL.
        addObserver(userApi.getWechatAccessToken(UrlConstants.WECHAT_ACCESS_TOKEN, WxLoginShareManager.WX_APPID,
            WxLoginShareManager.WX_SECRET, event.code, "authorization_code")
            .compose(IoMainScheduler()).subscribe({ json ->
                dismissLoading()
                // A reply without an openid field gives null through the safe calls, and isEmpty
                // treats null like an empty string.
                val openId = json.get("openid")?.asString
                if (TextUtils.isEmpty(openId)) {
                    showToast("微信登录失败")
                    return@subscribe
                }
                mLoginLauncher.launch(Intent(getContext(), BindPhoneActivity::class.java).apply {
                    putExtra(Constants.WE_CHAT_NO, openId)
                })
            }) {
                // Any error in the exchange also ends the loading and shows the same toast as a
                // missing openid.
                dismissLoading()
                showToast("微信登录失败")
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initData; EventBus holds on to its subscribers, so
        // skipping this would keep the destroyed activity reachable.
        EventBus.getDefault().unregister(this)
    }
}
