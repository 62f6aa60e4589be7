/*
 * Maps a failure to a fixed message for the user by checking its type in a set order: timeout,
 * then connection failure or unknown host, then HTTP error, then JSON parse error, with a generic
 * text for anything else.
 */
package com.lh.project.common.net.exception;

import com.google.gson.JsonParseException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Turns a failure that carries no server message into the text shown to the user.
 */
public class ExceptionHandle {

    public static String handleException(Throwable e) {
        if (e instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后重试";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return "网络连接失败，请检查网络";
        } else if (e instanceof HttpException) {
            // The HTTP status code is appended to the text, so a 500 response gives the
            // server-error text followed by 500.
            return "服务器异常" + ((HttpException) e).code();
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            return "数据解析异常";
        }
        return "未知错误";
    }
}
