/*
 * Builds XPopup dialogs for three shared prompts. showConfirmDialog draws on the context it is
 * given and skips an activity that is finishing, while the other two attach to
 * Asm.getTopActivity(). The login-expired dialog can't be closed by back or outside touch and
 * hides its cancel button, so confirming, which calls UserRouterImpWrap.loginInvalid, is the only
 * way out. The phone dialog lists numbers in a bottom sheet and opens the dialer for the tapped
 * entry.
 */
package com.lh.project.common.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.lh.project.common.router.user.wrap.UserRouterImpWrap
import com.lh.project.core.base.Asm
import com.lh.project.core.utils.ToastUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

object DialogUtils {

    /**
     * 显示公共的弹框
     */
    @JvmStatic
    fun showConfirmDialog(
        context: Context?,
        content: String,
        confirmBtnText: String = "确定",
        confirmListener: () -> Unit
    ) {
        if (context is Activity) {
            // Only Activity contexts are checked; any other context goes straight to the builder.
            if (context.isFinishing) return
        }
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .asConfirm(
                "提示", content, "取消", confirmBtnText,
                {
                    // Cancel has no listener and the final false keeps the cancel button visible.
                    confirmListener.invoke()
                },
                null, false
            )
            .show()
    }

    /**
     * 用户登录失效弹窗
     */
    @JvmStatic
    fun showLoginInvalidDialog() {
        val topActivity = Asm.getTopActivity()
        XPopup.Builder(topActivity)
            .isDestroyOnDismiss(true)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .setPopupCallback(object : SimpleCallback() {
                // Only calls super, so dismissing adds no behaviour of its own.
                override fun onDismiss(popupView: BasePopupView) {
                    super.onDismiss(popupView)
                }
            })
            .asConfirm(
                "提示", "登录过期,请重新登录", "取消", "确定",
                {
                    UserRouterImpWrap.loginInvalid()
                },
                null, true
            ).show()
    }

    /**
     * 显示拨打电话对话框
     */
    @JvmStatic
    fun showCallPhoneDialog(phoneNumberList: List<String>?) {
        // A null or empty list shows nothing.
        if (phoneNumberList.isNullOrEmpty()) return
        val topActivity = Asm.getTopActivity()
        XPopup.Builder(topActivity)
            .isDestroyOnDismiss(true)
            .isLightStatusBar(true)
            .asBottomList(
                "", phoneNumberList.toTypedArray()
            ) { position, _ ->
                try {
                    // An entry may carry a label before "：" (WorkPageFragment); only the number is dialled.
                    val intent =
                        Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phoneNumberList[position].substringAfter("：")}"))
                    topActivity?.startActivity(intent)
                } catch (e: Exception) {
                    // Any exception while opening the dialer, such as no app handling ACTION_DIAL,
                    // ends in this toast.
                    ToastUtils.show("此机型不支持拨号")
                }
            }.show()
    }
}
