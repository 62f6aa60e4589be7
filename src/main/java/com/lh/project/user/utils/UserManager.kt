package com.lh.project.user.utils

import com.lh.project.common.entity.user.UserInfo
import com.tencent.mmkv.MMKV
import kotlin.jvm.JvmStatic

private const val AUTH_LOGIN_USER = "login_user_info"
private const val AUTH_LOGIN_TOKEN = "login_token"

object UserManager {

    //保存用户信息
    @JvmStatic
    fun saveUserInfo(user: UserInfo?) {
        MMKV.defaultMMKV().encode(AUTH_LOGIN_USER, user)
    }

    val userInfo: UserInfo @JvmName("userInfo") get() = getUserInfo()

    @JvmStatic
    fun getUserInfo(): UserInfo {
        // When nothing is stored, this returns an empty UserInfo() and never null.
        return MMKV.defaultMMKV().decodeParcelable(
            AUTH_LOGIN_USER,
            UserInfo::class.java
        ) ?: UserInfo()
    }

    //保存用户token
    @JvmStatic
    fun saveToken(token: String?) {
        MMKV.defaultMMKV().encode(AUTH_LOGIN_TOKEN, token)
    }

    @JvmStatic
    fun getToken(): String {
        // With no stored token this returns "", so an empty token means not logged in.
        return MMKV.defaultMMKV().decodeString(AUTH_LOGIN_TOKEN) ?: ""
    }

    //登出
    @JvmStatic
    fun loginOut() {
        // Logging out also clears location and merchant data that UserManager itself never writes.
        val mmkv = MMKV.defaultMMKV()
        mmkv.remove("select_location_info")
        mmkv.remove(AUTH_LOGIN_TOKEN)
        mmkv.remove(AUTH_LOGIN_USER)
        mmkv.remove("merchant_info")
    }

}
