/*
 * Exposes mainApi, fetched from HttpManager.getProxyObject on every read of the property.
 */
package com.lh.project.main.ext

import com.lh.project.common.net.HttpManager
import com.lh.project.main.http.MainApi

val mainApi: MainApi
         get() = HttpManager.getProxyObject(MainApi::class.java)
