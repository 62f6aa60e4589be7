/*
 * Shows a centered consent popup whose body text turns the two bracketed agreement titles into
 * tappable links that open a web page. Tapping agree runs onAgree and then closes the popup.
 * Refusing or pressing back ends the whole process.
 */
package com.lh.project.common.widget

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lh.project.common.R
import com.lh.project.common.ui.WebActivity
import com.lh.project.core.utils.DisplayUtils
import com.lxj.xpopup.core.CenterPopupView
import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import kotlin.system.exitProcess

class PersonalInfoProtectionGuidelinesPop(context: Context, private val onAgree: () -> Unit) : CenterPopupView(context) {

    /**
     * Caps the popup width at 280dp, converted to pixels for the current screen density.
     */
    override fun getMaxWidth(): Int = DisplayUtils.dip2px(context, 280f)

    override fun getImplLayoutId(): Int = R.layout.dialog_personal_info_protection_guidelines

    override fun onCreate() {
        super.onCreate()
        //设置协议点击事件
        val spannableString = SpannableString(findViewById<QMUISpanTouchFixTextView>(R.id.tv_content).text.toString())
        // The same color is passed for the normal and pressed states, and both backgrounds are 0,
        // so a pressed link changes neither its text color nor its background.
        val color = ContextCompat.getColor(context, R.color.color_3366ff)
        // Covers the first occurrence of the user agreement title, from its opening bracket up to
        // and including its closing bracket.
        spannableString.setSpan(object: QMUITouchableSpan(color, color, 0, 0) {
            override fun onSpanClick(widget: View) {
                WebActivity.start(context,"https://www.app.example/#/UsersManual","示例用户协议")
            }
        }, spannableString.indexOf("《用户协议》"), spannableString.indexOf("《用户协议》") + "《用户协议》".length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(object: QMUITouchableSpan(color, color, 0, 0) {
            override fun onSpanClick(widget: View) {
                WebActivity.start(context,"https://www.app.example/#/PrivacyPolicy","隐私政策")
            }
        }, spannableString.indexOf("《隐私政策》"), spannableString.indexOf("《隐私政策》") + "《隐私政策》".length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // The movement method is what makes the QMUITouchableSpan regions respond to taps.
        findViewById<QMUISpanTouchFixTextView>(R.id.tv_content).setMovementMethodDefault()
        findViewById<QMUISpanTouchFixTextView>(R.id.tv_content).setNeedForceEventToParent(true)
        findViewById<QMUISpanTouchFixTextView>(R.id.tv_content).text = spannableString

        // Refusing calls dismiss and then exitProcess(0), so the app terminates right after the
        // popup is told to close.
        findViewById<TextView>(R.id.tv_refuse).setOnClickListener {
            dismiss()

            exit()
        }

        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            // The callback runs before dismiss, so it executes while the popup is still showing.
            onAgree.invoke()
            dismiss()
        }
    }

    /**
     * The back key ends the process, so super only handles keys other than back.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 退出
            exit()
        }

        return super.onKeyDown(keyCode, event)
    }

    private fun exit() {
        exitProcess(0)
    }
}
