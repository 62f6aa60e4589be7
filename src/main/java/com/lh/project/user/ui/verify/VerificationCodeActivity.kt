/*
 * Runs the SMS-code step for one phone number. It requests a code when data is initialised, shows
 * a 60-second resend countdown, and submits the code as soon as six characters are typed. Whether
 * weChatNo is empty decides which request endpoint getCode uses and whether next logs in or binds.
 * Either successful submit saves the returned token and user info, returns RESULT_OK to the
 * caller, opens the main page and finishes. The timer field is shared by refreshGetCodeStatus,
 * which starts it, and onDestroy, which cancels it.
 */
package com.lh.project.user.ui.verify

import android.app.Activity
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.gson.JsonObject
import com.lh.project.common.business.HttpCallback
import com.lh.project.common.constants.Constants
import com.lh.project.common.entity.user.UserInfo
import com.lh.project.common.ext.withLifecycle
import com.lh.project.common.net.exception.ApiException
import com.lh.project.common.router.main.wrap.MainRouterImpWrap
import com.lh.project.core.base.BaseActivity
import com.lh.project.user.R
import com.lh.project.user.ext.userApi
import com.lh.project.user.utils.UserManager
import com.lwjfork.code.CodeEditText

class VerificationCodeActivity : BaseActivity() {
    /**
     * Comes from the PHONE_NUMBER extra and is sent as-is in every request. It stays null if the
     * extra is missing.
     */
    private var phone: String? = null
    /**
     * Null or empty selects the login flow. Any other value selects the WeChat binding flow for
     * both requesting and submitting the code.
     */
    private var weChatNo: String? = null

    override fun getLayoutId(): Int = R.layout.activity_verification_code

    override fun initView() {
        phone = intent.getStringExtra(Constants.PHONE_NUMBER)
        findViewById<CodeEditText>(R.id.code_edt)?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {
                val str = s.toString()
                if (!TextUtils.isEmpty(str)) {
                    // Submits only at exactly six characters. Typing the sixth digit calls next,
                    // while five or seven characters do nothing.
                    if (str.length == 6) {
                        next(str)
                    }
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // tv_tips doubles as the resend button. Disabled views get no click callback, so taps are
        // ignored while the countdown runs.
        findViewById<TextView>(R.id.tv_tips)?.setOnClickListener {
            getCode()
        }
    }

    /**
     * On success, shows where the code went, starts the countdown and greys out resend. On
     * failure, shows the server message, hides the countdown and re-enables resend in the accent
     * colour.
     */
    private fun refreshGetCodeStatus(
        phone: String?,
        errMessage: String? = null,
        isSuccess: Boolean = true
    ) {
        if (isSuccess) {
            findViewById<TextView>(R.id.tv_account)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_account)?.text = "验证码已发送到$phone,请注意查收"
            findViewById<TextView>(R.id.tv_tips)?.isEnabled = false
            timer.start()
            findViewById<TextView>(R.id.tv_count_down)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_tips)?.setTextColor(
                ContextCompat.getColor(
                    getContext(),
                    R.color.text_hint_color
                )
            )
            findViewById<TextView>(R.id.tv_tips)?.text = "后重新发送"
        } else {
            findViewById<TextView>(R.id.tv_account)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_account)?.text = errMessage

            findViewById<TextView>(R.id.tv_count_down)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_tips)?.isEnabled = true
            findViewById<TextView>(R.id.tv_tips)?.text = "重新获取"
            findViewById<TextView>(R.id.tv_tips)?.setTextColor(
                ContextCompat.getColor(
                    getContext(),
                    R.color.color_3366ff
                )
            )
        }

    }

    override fun initData() {
        weChatNo = intent.getStringExtra(Constants.WE_CHAT_NO)
        getCode()
    }

    /**
     * Runs 60000 ms in 1000 ms steps. Each tick shows whole seconds by integer division, so 42300
     * ms left shows "42s".
     */
    private val timer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.tv_count_down).text = "${millisUntilFinished / 1000}s"
        }

        // When the minute ends, hides the countdown and makes resend tappable again.
        override fun onFinish() {
            findViewById<TextView>(R.id.tv_count_down)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_tips)?.isEnabled = true
            findViewById<TextView>(R.id.tv_tips)?.text = "重新获取"
        }
    }

    /**
     * Uses the same weChatNo test as next, so the code is requested from the endpoint matching the
     * later submit.
     */
    private fun getCode() {
        if (TextUtils.isEmpty(weChatNo)) {
            getLoginCode()
        } else {
            getBindCode()
        }
    }

    private fun getLoginCode() {
        val params = JsonObject().apply {
            addProperty("phone", phone)
        }
        // withLifecycle ties the request to this activity. Both outcomes go through
        // refreshGetCodeStatus, so the resend control always ends in a consistent state.
        userApi.getLoginCode(params).withLifecycle(this@VerificationCodeActivity).loading(
            object : HttpCallback<String?> {
                override fun onSucceed(t: String?) {
                    refreshGetCodeStatus(phone)
                }

                override fun onFailed(apiException: ApiException) {
                    // The base failure handling runs first, then the message is also shown inline
                    // in tv_account.
                    super.onFailed(apiException)
                    refreshGetCodeStatus(
                        phone,
                        errMessage = apiException.errMessage,
                        isSuccess = false
                    )
                }

            })
    }

    /**
     * Same flow as getLoginCode but against the bind endpoint, still sending only the phone.
     */
    private fun getBindCode() {
        val params = JsonObject().apply {
            addProperty("phone", phone)
        }
        userApi.getBindCode(params).withLifecycle(this@VerificationCodeActivity).loading(
            object : HttpCallback<String?> {
                override fun onSucceed(t: String?) {
                    refreshGetCodeStatus(phone)
                }

                override fun onFailed(apiException: ApiException) {
                    super.onFailed(apiException)
                    refreshGetCodeStatus(
                        phone,
                        errMessage = apiException.errMessage,
                        isSuccess = false
                    )
                }

            })
    }

    private fun next(code: String) {
        if (TextUtils.isEmpty(weChatNo)) {
            login(code)
        } else {
            bind(code)
        }

    }

    /**
     * Sends phone and the six-character code. Only success is handled here, so a failed login
     * leaves the screen as it is.
     */
    private fun login(code: String) {
        val params = JsonObject().apply {
            addProperty("phone", phone)
            addProperty("code", code)
        }
        userApi.login(params).withLifecycle(this@VerificationCodeActivity).loading(
            object : HttpCallback<UserInfo?> {
                override fun onSucceed(t: UserInfo?) {
                    // The result is set before jumpToMainActivity finishes this activity, so the
                    // launcher in BindPhoneActivity sees RESULT_OK.
                    setResult(Activity.RESULT_OK)
                    // t may be null, in which case a null token and null user info are passed on.
                    UserManager.saveToken(t?.token)
                    UserManager.saveUserInfo(t)
                    jumpToMainActivity()
                }
            })
    }

    private fun jumpToMainActivity() {
        MainRouterImpWrap.startToMainPage(this@VerificationCodeActivity)
        finish()
    }

    /**
     * Adds weChatNo to the phone and code so the server can link the account.
     */
    private fun bind(code: String) {
        val params = JsonObject().apply {
            addProperty("phone", phone)
            addProperty("code", code)
            addProperty("weChatNo", weChatNo)
        }
        userApi.bindWechat(params).withLifecycle(this@VerificationCodeActivity).loading(
            object : HttpCallback<UserInfo?> {
                override fun onSucceed(t: UserInfo?) {
                    setResult(Activity.RESULT_OK)
                    UserManager.saveToken(t?.token)
                    UserManager.saveUserInfo(t)
                    jumpToMainActivity()
                }

            })
    }

    /**
     * Cancelling stops further ticks from updating views after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }
}
