/*
 * Adds click throttling to plain views and to adapter item and child clicks, plus an API proxy
 * getter, a lifecycle wrapper for response streams and two error helpers. Each throttled listener
 * keeps its own last-click time inside its anonymous listener object, so different views or
 * adapters never block each other. transToApiException turns any Throwable into an ApiException,
 * parsing the server's error body for HTTP failures. tryCatch logs and swallows exceptions and
 * returns null.
 */
package com.lh.project.common.ext

import android.util.Log
import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.lh.project.common.business.LifecycleObservable
import com.lh.project.common.entity.BaseRsq
import com.lh.project.common.http.CommonApi
import com.lh.project.common.net.HttpManager
import com.lh.project.common.net.exception.ApiException
import com.lh.project.common.net.exception.ExceptionHandle
import com.lh.project.common.net.scheduler.IoMainScheduler
import com.lh.project.core.observer.ObserverManager
import io.reactivex.Observable
import io.reactivex.Single

/**
 * With interval 1000, a click accepted at time t causes clicks at t+800 to be dropped, and a click
 * at t+1200 is accepted.
 */
fun View.setOnFastClickListener(interval: Long = 1000, block: ((View) -> Unit)) {
    setOnClickListener(object : View.OnClickListener {

        // Starts at 0, so the first click always passes, because currentTimeMillis is far larger
        // than any usual interval.
        private var mLastClickTime: Long = 0

        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            // The check is strictly greater, so a click exactly interval ms after the last
            // accepted one is ignored, and ignored clicks don't move the timer.
            if (currentTime - mLastClickTime > interval) {
                block.invoke(v)
                // The time is recorded after block runs, so if block throws, the next click is
                // still accepted.
                mLastClickTime = currentTime
            }
        }
    })
}

/**
 * One timer covers every position, so tapping a different row within interval is ignored too.
 */
fun <V, VH : BaseViewHolder> BaseQuickAdapter<V, VH>.setOnFastItemClickListener(
    interval: Long = 1000,
    block: ((BaseQuickAdapter<*, *>, View, Int) -> Unit)
) {
    setOnItemClickListener(object : OnItemClickListener {
        private var mLastClickTime: Long = 0

        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - mLastClickTime > interval) {
                block.invoke(adapter, view, position)
                mLastClickTime = currentTime
            }
        }
    })
}

/**
 * This timer is separate from the item-click timer, so an item click and a child click can both
 * pass within the same interval.
 */
fun <V, VH : BaseViewHolder> BaseQuickAdapter<V, VH>.setOnFastItemChildClickListener(
    interval: Long = 1000,
    block: ((BaseQuickAdapter<*, *>, View, Int) -> Unit)
) {
    setOnItemChildClickListener(object : OnItemChildClickListener {
        private var mLastClickTime: Long = 0

        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - mLastClickTime > interval) {
                block.invoke(adapter, view, position)
                mLastClickTime = currentTime
            }
        }
    })
}

/**
 * Behaves the same, and Kotlin chooses it when the receiver's static type is the more specific
 * multi-item adapter.
 */
fun <T : MultiItemEntity, VH : BaseViewHolder> BaseMultiItemQuickAdapter<T, VH>.setOnFastItemClickListener(
    interval: Long = 1000,
    block: ((BaseQuickAdapter<*, *>, View, Int) -> Unit)
) {
    setOnItemClickListener(object : OnItemClickListener {
        private var mLastClickTime: Long = 0

        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - mLastClickTime > interval) {
                block.invoke(adapter, view, position)
                mLastClickTime = currentTime
            }
        }
    })
}

fun <T : MultiItemEntity, VH : BaseViewHolder> BaseMultiItemQuickAdapter<T, VH>.setOnFastItemChildClickListener(
    interval: Long = 1000,
    block: ((BaseQuickAdapter<*, *>, View, Int) -> Unit)
) {
    setOnItemChildClickListener(object : OnItemChildClickListener {
        private var mLastClickTime: Long = 0

        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - mLastClickTime > interval) {
                block.invoke(adapter, view, position)
                mLastClickTime = currentTime
            }
        }
    })
}

/**
 * It is a getter, so each read asks HttpManager for the proxy again.
 */
val commonApi: CommonApi get() = HttpManager.getProxyObject(CommonApi::class.java)

/**
 * Only builds the LifecycleObservable, and nothing is subscribed here.
 */
fun <T : Any> Observable<BaseRsq<T>>.withLifecycle(observerManager: ObserverManager) =
    LifecycleObservable(this, observerManager)


/**
 * func is called once on every path: right away for ApiException and non-HTTP errors, and through
 * the subscription below for HttpException.
 */
fun Throwable.transToApiException(
    observerManager: ObserverManager? = null,
    func: (ApiException) -> Unit
) {
    if (this is ApiException) {
        func.invoke(this)
    } else if (this is HttpException) {
        // 解析错误响应体中的业务错误信息
        Single.create<ApiException> {
            // A missing body gives null json, and a missing, empty or malformed body makes the
            // parse or the field access throw. Single.create turns that into onError, so the error
            // callback runs.
            val json = this.response()?.errorBody()?.string()
            val baseRsq = Gson().fromJson<BaseRsq<*>>(
                json,
                object : TypeToken<BaseRsq<*>>() {}.type
            )
            // Carries the server's business code, message and data instead of a generic HTTP
            // error.
            it.onSuccess(ApiException(baseRsq.code, baseRsq.message, baseRsq.data))
        }
            .compose(IoMainScheduler())
            .subscribe({
                func.invoke(it)
            }, {
                // Classifies the original HttpException, not the parse failure.
                func.invoke(ApiException(ExceptionHandle.handleException(this)))
            })
            .apply {
                // Hands the Disposable to the manager when one is given. Without one, the
                // subscription is not registered anywhere.
                observerManager?.addObserver(this)
            }
    } else {
        // Every other throwable is classified by ExceptionHandle and delivered synchronously.
        func.invoke(ApiException(ExceptionHandle.handleException(this)))
    }
}


/**
 * 异常拦截器
 */
inline fun <T> tryCatch(func: () -> T?) = try {
    // Only Exception is caught, so Errors still propagate. A null result means either that func
    // threw or that it returned null itself.
    func.invoke()
} catch (e: Exception) {
    Log.e("Catch", "tryCatch: 拦截异常", e)
    null
}
