package com.lh.project.common.entity;

/**
 * Reply envelope of the app API: code 0 is success, 10004 a lost login, any other code a failure
 * whose message is shown.
 */
public class BaseRsq<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
