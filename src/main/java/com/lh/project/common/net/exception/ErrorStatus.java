/*
 * Integer status codes for network results: zero means success, positive values mark failures, and
 * negative values mark client-side cases.
 */
package com.lh.project.common.net.exception;

public class ErrorStatus {
    /** 请求成功 */
    public static final int SUCCESS = 0;
    /** 未知错误 */
    public static final int UNKNOWN_ERROR = 1002;
    /** 服务器错误 */
    public static final int SERVER_ERROR = 1003;
    /** 网络错误 */
    public static final int NETWORK_ERROR = 1004;
    /** token 错误 */
    public static final int TOKEN_ERROR=10004;
    /** 弹框 */
    public static final int TOAST_ERROR = -9;
    /** userinfo为空 */
    public static final int USERINFO_IS_EMPTY = -13;


}
