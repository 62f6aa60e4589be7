/*
 * Exposes a top-level workApi property whose getter asks HttpManager.getProxyObject for a WorkApi
 * on every read.
 */
package com.lh.project.work.ext

import com.lh.project.common.net.HttpManager
import com.lh.project.work.http.WorkApi

val workApi get() = HttpManager.getProxyObject(WorkApi::class.java)
