/*
 * Holds one lazily created IWXAPI registered with WX_APPID. login and WXEntryActivity both use it:
 * WXEntryActivity uses it to handle WeChat's replies. login checks that WeChat is installed, then
 * sends an auth request whose answer later reaches WXEntryActivity.onResp.
 */
package com.lh.project.user.ui.wxapi

import android.content.Context
import com.lh.project.common.CommonApplication
import com.lh.project.core.utils.ToastUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WxLoginShareManager {

  companion object {
    const val WX_APPID = "YOUR_WX_APP_ID"
    const val WX_SECRET = "YOUR_WX_APP_SECRET"

    /**
     * The getter creates the manager on first read, so later calls to get() return the same
     * object.
     */
    private var instance: WxLoginShareManager? = null
      get() {
        if (field == null) {
          field = WxLoginShareManager()
        }
        return field
      }

    fun get(): WxLoginShareManager {
      return instance!!
    }
  }

  val mWxApi: IWXAPI by lazy {
    val iwxapi = WXAPIFactory.createWXAPI(context, null)
    iwxapi.registerApp(WX_APPID)
    iwxapi
  }

  val context: Context? by lazy {
    CommonApplication.getInstance()?.applicationContext
  }

  fun isWxAppInstalled(): Boolean {
    return mWxApi.isWXAppInstalled
  }

  fun login() {
    if (!isWxAppInstalled()) {
      ToastUtils.show("你还没有安装微信")
      return
    }

    val req = SendAuth.Req()
    req.scope = "snsapi_userinfo"
    req.state = "Bangjiajia" //请改成自己的参数
    // sendReq returns false when the request could not be handed to WeChat.
    if (!mWxApi.sendReq(req)) {
      ToastUtils.show("微信登录失败")
    }
  }

}
