// Stand-in for Tencent COS SDK's CosXmlServiceException (com.tencent.cos.xml.exception): an error answer of the store.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {

    private final String errorMessage;

    public CosXmlServiceException(int statusCode, String errorMessage) {
        super("HTTP " + statusCode + ": " + errorMessage);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
