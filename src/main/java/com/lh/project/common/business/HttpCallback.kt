package com.lh.project.common.business

import com.lh.project.common.net.exception.ApiException

interface HttpCallback<in T> {

    fun onSucceed(t: T?)

    /**
     * The default does nothing, so implementers need only onSucceed.
     */
    fun onFailed(apiException: ApiException) {}
}
