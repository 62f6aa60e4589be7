// Stand-in for Tencent COS SDK's CosXmlClientException (com.tencent.cos.xml.exception): a failure on the client side.
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {

    public static final int INVALID_ARGUMENT = 10000;
    public static final int INVALID_CREDENTIALS = 10001;
    public static final int NETWORK_ERROR = 20001;

    public final int errorCode;

    public CosXmlClientException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
