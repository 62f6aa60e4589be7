/*
 * Exposes userApi, a UserApi proxy requested from HttpManager on every access.
 */
package com.lh.project.user.ext

import com.lh.project.common.net.HttpManager
import com.lh.project.user.http.UserApi

val userApi: UserApi
    get() = HttpManager.getProxyObject(UserApi::class.java)
