// Stand-in for the WeChat app behind WeChat OpenSDK's IWXAPI (com.tencent.mm.opensdk.openapi): a sign-in request is
// granted at once, and the answer goes to <app package>.wxapi.WXEntryActivity as WeChat would send it.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

import java.util.UUID;

final class WXApiStandIn implements IWXAPI {

    private static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_AUTH_CODE = "_wxapi_sendauth_resp_code";
    private static final String EXTRA_AUTH_STATE = "_wxapi_sendauth_resp_state";

    private final Context context;
    private String appId;

    WXApiStandIn(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        // Always true, unlike the real IWXAPI, which checks that WeChat is installed.
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        // Other request types get false; the real SDK passes them on to WeChat.
        if (appId == null || !(req instanceof SendAuth.Req)) {
            return false;
        }
        String packageName = context.getPackageName();
        // No consent screen: errCode 0 and a random code come back at once, where WeChat answers
        // only after the user agrees.
        Intent intent = new Intent()
                .setComponent(new ComponentName(packageName, packageName + ".wxapi.WXEntryActivity"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_SENDAUTH)
                .putExtra(EXTRA_ERR_CODE, 0)
                .putExtra(EXTRA_AUTH_CODE, UUID.randomUUID().toString().replace("-", ""))
                .putExtra(EXTRA_AUTH_STATE, ((SendAuth.Req) req).state);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras == null || handler == null) {
            return false;
        }
        switch (extras.getInt(EXTRA_COMMAND_TYPE)) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = extras.getInt(EXTRA_ERR_CODE);
                resp.code = extras.getString(EXTRA_AUTH_CODE);
                resp.state = extras.getString(EXTRA_AUTH_STATE);
                handler.onResp(resp);
                return true;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                handler.onReq(new ShowMessageFromWX.Req());
                return true;
            default:
                return false;
        }
    }
}

