// Stand-in for WeChat OpenSDK's ConstantsAPI (com.tencent.mm.opensdk.constants): request and response types.
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {

    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;

    private ConstantsAPI() {
    }
}
