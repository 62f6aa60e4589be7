/*
 * Stores the logged-in user's profile and token in the default MMKV instance under keys from
 * Constants, so they persist across launches.
 */
package com.lh.project.user.utils

import com.lh.project.common.constants.Constants
import com.lh.project.common.entity.user.UserInfo
import com.tencent.mmkv.MMKV
import kotlin.jvm.JvmStatic

object UserManager {

    //保存用户信息
    @JvmStatic
    fun saveUserInfo(user: UserInfo?) {
        MMKV.defaultMMKV().encode(Constants.LOGIN_USER_INFO, user)
    }

    @JvmStatic
    fun getUserInfo(): UserInfo {
        // Falls back to an empty UserInfo when nothing is stored, so callers never get null.
        return MMKV.defaultMMKV().decodeParcelable(
            Constants.LOGIN_USER_INFO,
            UserInfo::class.java
        ) ?: UserInfo()
    }

    //保存用户token
    @JvmStatic
    fun saveToken(token: String?) {
        MMKV.defaultMMKV().encode(Constants.TOKEN, token)
    }

    @JvmStatic
    fun getToken(): String {
        return MMKV.defaultMMKV().decodeString(Constants.TOKEN) ?: ""
    }

    //登出
    @JvmStatic
    fun logout() {
        // Logout clears the token, profile, selected location and merchant entries; other MMKV
        // keys stay.
        val mmkv = MMKV.defaultMMKV()
        mmkv.remove(Constants.SELECT_LOCATION_INFO)
        mmkv.remove(Constants.TOKEN)
        mmkv.remove(Constants.LOGIN_USER_INFO)
        mmkv.remove(Constants.MERCHANT_INFO)
    }

}
