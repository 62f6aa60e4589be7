// Stand-in for WeChat OpenSDK's BaseReq (com.tencent.mm.opensdk.modelbase): a request between the app and WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
