/*
 * Exposes serviceApi, a ServiceApi proxy requested from HttpManager on every access.
 */
package com.lh.project.service.ext

import com.lh.project.common.net.HttpManager
import com.lh.project.service.http.ServiceApi

val serviceApi: ServiceApi
    get() = HttpManager.getProxyObject(ServiceApi::class.java)
