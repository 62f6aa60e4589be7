/*
 * Unchecked exception that carries an error code, a message and an optional payload. getMessage is
 * routed through getErrMessage, so an empty message is replaced by a fallback text.
 */
package com.lh.project.common.net.exception;

import android.text.TextUtils;

public class ApiException extends RuntimeException {
    /**
     * Stays -1 under the message-only constructor, which also leaves errData null.
     */
    private int errCode = -1;
    private final String errMessage;
    private Object errData;//返回的数据

    public ApiException(int errCode, String errMessage, Object errData) {
        super(errMessage);
        this.errCode = errCode;
        this.errMessage = errMessage;
        this.errData = errData;
    }

    public ApiException(String errMessage) {
        super(errMessage);
        this.errMessage = errMessage;
    }

    public int getErrCode() {
        return errCode;
    }

    @Override
    public String getMessage() {
        return getErrMessage();
    }

    public String getErrMessage() {
        // A null or empty message yields the fixed prefix followed by the code, such as the prefix
        // plus -1.
        return TextUtils.isEmpty(errMessage) ? ("服务器异常" + errCode) : errMessage;
    }

    public Object getErrData() {
        return errData;
    }


}
