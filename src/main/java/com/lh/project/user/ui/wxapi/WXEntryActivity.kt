/*
 * Receives WeChat callbacks. onCreate passes its intent to the shared IWXAPI from
 * WxLoginShareManager, which then calls onResp or onReq on this activity. A successful auth
 * response is posted on the default EventBus as a WxLoginEvent carrying the authorization code.
 */
package com.lh.project.user.ui.wxapi

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lh.project.core.utils.ToastUtils
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WxLoginShareManager.get().mWxApi.handleIntent(intent, this)
    }

    //wx发送请求到微信，微信按三方给的包名处理完之后返回
    override fun onResp(baseResp: BaseResp?) {
        // errCode 0 is success and -2 is user cancellation; other codes or a null response do
        // nothing except finish.
        when (baseResp?.errCode) {
            0 -> if (baseResp is SendAuth.Resp) {
                //登陆成功，通过EventBus发送登陆的code
                EventBus.getDefault().post(WxLoginEvent(baseResp.code))
            }
            -2 -> ToastUtils.show("取消登录")
            else -> {
            }
        }
        // Finishing here keeps this relay activity off screen whatever the result.
        finish()
    }

    //微信主动发送请求给第三方
    override fun onReq(baseReq: BaseReq?) {
        when (baseReq?.type) {
            ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX -> {
                goToShowMsg(baseReq as ShowMessageFromWX.Req)
            }
        }
    }

    private fun goToShowMsg(showReq: ShowMessageFromWX.Req) {
        finish()
    }

}
