/*
 * Collects a phone number and a picture code before binding a WeChat account to that phone. Text
 * watchers and the agreement checkbox recompute whether the next button looks active. Tapping the
 * button runs its own ordered checks and, if all pass, opens VerificationCodeActivity with the
 * phone and weChatNo. When that screen returns RESULT_OK, this one passes RESULT_OK on and
 * finishes. initView also turns two bracketed titles in the agreement text into tappable links to
 * web pages.
 */
package com.lh.project.user.ui.wechat

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.lh.project.common.constants.Constants
import com.lh.project.common.ui.WebActivity
import com.lh.project.common.widget.VerifyCode
import com.lh.project.core.base.BaseActivity
import com.lh.project.user.R
import com.lh.project.user.ui.verify.VerificationCodeActivity
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView

class BindPhoneActivity : BaseActivity() {

    private var weChatNo: String? = null
    /**
     * Registered as a field initialiser because registration must happen before the activity
     * starts. Any result other than RESULT_OK leaves this screen open.
     */
    private val mVerifyCodeLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_phone
    }

    override fun initView() {
        // Takes the layout's current text as the base, so the span offsets below are computed
        // against that exact string.
        val joinText = SpannableString(findViewById<QMUISpanTouchFixTextView>(R.id.tv_protocol).text.toString())
        val normalColor: Int = ContextCompat.getColor(getContext(), R.color.color_3366ff)
        // Uses the same colour for idle and pressed text, and 0 for both backgrounds.
        val privacyInfoSpan = object : QMUITouchableSpan(normalColor, normalColor, 0, 0) {
            override fun onSpanClick(widget: View) {
                WebActivity.start(getContext(), "https://www.app-portal.example/#/PrivacyPolicy", "隐私政策")
            }
        }
        val userProtocolSpan = object : QMUITouchableSpan(normalColor, normalColor, 0, 0) {
            override fun onSpanClick(widget: View) {
                WebActivity.start(getContext(), "https://www.app-portal.example/#/UsersManual", "帮家嘉用户协议")
            }
        }
        // The span covers the title including its brackets. The layout text must contain this
        // exact title, because indexOf returns -1 otherwise and setSpan rejects the range.
        joinText
            .setSpan(
                privacyInfoSpan,
                joinText.indexOf("《隐私政策》"),
                joinText.indexOf("《隐私政策》") + "《隐私政策》".length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        joinText
            .setSpan(
                userProtocolSpan,
                joinText.indexOf("《帮家嘉用户协议》"),
                joinText.indexOf("《帮家嘉用户协议》") + "《帮家嘉用户协议》".length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        // Spans only react to taps once the movement method is set. The spanned text is assigned
        // last, after both settings.
        findViewById<QMUISpanTouchFixTextView>(R.id.tv_protocol).setMovementMethodDefault()
        findViewById<QMUISpanTouchFixTextView>(R.id.tv_protocol).setNeedForceEventToParent(true)
        findViewById<QMUISpanTouchFixTextView>(R.id.tv_protocol).text = joinText
    }

    override fun initListener() {
        super.initListener()
        findViewById<AppCompatEditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateLoginButtonStatus()
            }

        })
        findViewById<AppCompatEditText>(R.id.et_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                updateLoginButtonStatus()
            }

        })
        // Ticking or unticking the agreement also refreshes the button state.
        findViewById<CheckBox>(R.id.cb_protocol).setOnCheckedChangeListener { buttonView, isChecked -> updateLoginButtonStatus() }
        findViewById<QMUIButton>(R.id.bt_next).setOnClickListener { bind() }
    }

    override fun initData() {
        super.initData()
        weChatNo = intent.getStringExtra(Constants.WE_CHAT_NO)
        // Sets the initial button state before any typing happens.
        updateLoginButtonStatus()
    }

    /**
     * Selected only when the phone has exactly 11 characters, the code has exactly 4 and the
     * agreement is checked. An 11-digit phone with code "ab1" stays unselected. This changes
     * appearance only, because clicks still reach bind.
     */
    private fun updateLoginButtonStatus() {
        val phoneNumber = findViewById<AppCompatEditText>(R.id.et_phone).text.toString()
        val codeStr = findViewById<AppCompatEditText>(R.id.et_code).text.toString()
        findViewById<QMUIButton>(R.id.bt_next).isSelected = (!TextUtils.isEmpty(phoneNumber)
                && phoneNumber.length == 11
                && !TextUtils.isEmpty(codeStr)
                && codeStr.length == 4
                && findViewById<CheckBox>(R.id.cb_protocol).isChecked)

    }

    /**
     * Checks run in order and the first failure shows a toast and stops. The phone is checked for
     * presence and length 11, then the code for presence and a match, then the agreement.
     */
    private fun bind() {
        val phoneNumber = findViewById<AppCompatEditText>(R.id.et_phone).text.toString()
        val codeStr = findViewById<AppCompatEditText>(R.id.et_code).text.toString()
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast("请输入手机号")
            return
        }

        if (phoneNumber.length != 11) {
            showToast("请输入正确的手机号")
            return
        }

        if (TextUtils.isEmpty(codeStr)) {
            showToast("请输入图形验证码")
            return
        }

        // Compares the typed text with the VerifyCode widget's code, ignoring letter case.
        if (!findViewById<VerifyCode>(R.id.tv_get_code).isEqualsIgnoreCase(codeStr)) {
            showToast("请输入正确图形验证码")
            return
        }
        if (!findViewById<CheckBox>(R.id.cb_protocol).isChecked) {
            showToast("请同意服务协议")
            return
        }

        // Passing weChatNo makes VerificationCodeActivity take its binding path. If the extra here
        // was null, it would take the login path instead.
        mVerifyCodeLauncher.launch(Intent(getContext(), VerificationCodeActivity::class.java).apply {
            putExtra(Constants.PHONE_NUMBER, phoneNumber)
            putExtra(Constants.WE_CHAT_NO, weChatNo)
        })
    }
}
