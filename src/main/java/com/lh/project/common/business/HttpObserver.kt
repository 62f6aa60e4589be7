/*
 * Turns a stream of BaseRsq envelopes into HttpCallback results. onStart registers the observer
 * with the optional ObserverManager, and onNext keeps the envelope. onComplete checks the
 * envelope's code and either calls onSucceed and onSuccessOrigin or sends an ApiException to
 * onError. onError converts any throwable with transToApiException and passes the result to
 * onFailed.
 */
package com.lh.project.common.business

import com.lh.project.common.entity.BaseRsq
import com.lh.project.common.ext.transToApiException
import com.lh.project.common.net.exception.ApiException
import com.lh.project.common.net.exception.ErrorStatus
import com.lh.project.common.utils.DialogUtils
import com.lh.project.core.observer.ObserverManager

/**
 * 描述：统一处理返回数据的接收（失败和错误）,处理订阅观察者
 */
abstract class HttpObserver<T>(private val observerManager: ObserverManager? = null) :
    DefaultDisposableObserver<BaseRsq<T>>(),
    HttpCallback<T> {

    // 请求数据
    private lateinit var response: BaseRsq<T>

    override fun onFailed(e: ApiException) {
        super<HttpCallback>.onFailed(e)
    }

    /**
     * 订阅开始的预备操作，这里主要用于加入订阅的存储操作
     */
    override fun onStart() {
        // With a null manager nothing tracks this observer, so no lifecycle event disposes it.
        observerManager?.addObserver(this)
    }

    /**
     * 请求成功返回
     */
    override fun onNext(t: BaseRsq<T>) {
        // If several items arrive, each overwrites the last, and only the final one is judged in
        // onComplete.
        response = t
    }

    override fun onComplete() {
        // Needs onNext to have run first, since response is lateinit. Code 0 succeeds, 10004 shows
        // the login dialog, and every code but 0 goes to onError as an ApiException.
        when (response.code) {
            // 请求成功
            ErrorStatus.SUCCESS -> {
                onSucceed(response.data)
                onSuccessOrigin(response)
            }
            // 登录状态失效
            ErrorStatus.TOKEN_ERROR -> {
                DialogUtils.showLoginInvalidDialog()
                // The dialog is shown first, and the failure still reaches onFailed through
                // onError.
                onError(ApiException(response.code, response.message, response.data))
            }
            else -> onError(ApiException(response.code, response.message, response.data))
        }
    }

    override fun onError(e: Throwable) {
        e.transToApiException(observerManager) {
            onFailed(it)
        }
    }

    // =============================================
    // 扩展性方法，可用于复写，扩展新功能
    // =============================================

    /**
     * 服务器正确返回（ code == 0 ）,处理基于原始请求数据的扩展性操作
     */
    open fun onSuccessOrigin(baseRsq: BaseRsq<T>) {}
}
