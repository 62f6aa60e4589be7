/*
 * Wraps a BaseRsq request so callers deal only with an HttpCallback. Each call subscribes an
 * HttpObserver bound to the given ObserverManager, so that manager tracks the subscription, and
 * the observer forwards success and failure to the callback. Both methods can show the error
 * message as a toast before the callback's onFailed runs. loading also shows a loading indicator
 * before subscribing and hides it on either outcome.
 */
package com.lh.project.common.business

import com.lh.project.common.entity.BaseRsq
import com.lh.project.common.net.exception.ApiException
import com.lh.project.common.net.scheduler.IoMainScheduler
import com.lh.project.core.base.BaseActivity
import com.lh.project.core.base.BaseFragment
import com.lh.project.core.observer.ObserverManager
import com.lh.project.core.utils.ToastUtils
import io.reactivex.Observable

/**
 * 描述：生命周期观察者
 */
class LifecycleObservable<T>(
    private val observable: Observable<BaseRsq<T>>,
    private val observerManager: ObserverManager
) {

    /**
     * 请求数据,自动控制订阅者的生命周期
     * @param isShowError 是否自动弹出错误信息
     */
    fun request(httpCallback: HttpCallback<in T>, isShowError: Boolean = true) {
        observable.compose(IoMainScheduler())
            .subscribe(object : HttpObserver<T>(observerManager) {

                override fun onSucceed(t: T?) {
                    httpCallback.onSucceed(t)
                }

                override fun onFailed(apiException: ApiException) {
                    super.onFailed(apiException)
                    // When isShowError is false, the error is passed to the callback without a
                    // toast.
                    if (isShowError) {
                        ToastUtils.show(
                            apiException.errMessage
                        )
                    }
                    httpCallback.onFailed(apiException)
                }
            })
    }

    /**
     * 展示和隐藏加载动画
     * @param isShowError 是否自动弹出错误信息
     */
    fun loading(httpCallback: HttpCallback<in T>, isShowError: Boolean = true) {
        // Shown before subscribing; the success and failure handlers below are the only places
        // that hide it again.
        showOrHideLoading(true)
        observable.compose(IoMainScheduler())
            .subscribe(object : HttpObserver<T>(observerManager) {

                override fun onSucceed(t: T?) {
                    showOrHideLoading(false)
                    httpCallback.onSucceed(t)
                }

                override fun onFailed(apiException: ApiException) {
                    super.onFailed(apiException)
                    // Hidden on failure too, so the indicator does not stay on screen after an
                    // error.
                    showOrHideLoading(false)
                    if (isShowError) {
                        ToastUtils.show(
                            apiException
                                .errMessage
                        )
                    }
                    httpCallback.onFailed(apiException)
                }
            })
    }

    private fun showOrHideLoading(showOrHide: Boolean) {
        // Only BaseFragment and BaseActivity managers get an indicator; for any other
        // ObserverManager, loading behaves the same as request.
        when (observerManager) {
            is BaseFragment ->
                if (showOrHide) {
                    observerManager.showLoading()
                } else {
                    observerManager.dismissLoading()
                }
            is BaseActivity ->
                if (showOrHide) {
                    observerManager.showLoading()
                } else {
                    observerManager.dismissLoading()
                }
        }
    }
}
