/*
 * Holds RxJava subscriptions for an Android lifecycle owner. The collection is created on
 * ON_CREATE, and observers register their disposables through addObserver. ON_DESTROY clears the
 * collection and drops it, so tracked requests end with their screen. Any subscription added
 * before create or after destroy is disposed at once.
 */
package com.lh.project.common.business

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lh.project.core.observer.ObserverManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 描述：业务辅助类  统一处理Httpobserver 订阅的生命周期，防止内存泄漏
 */
abstract class BusinessHelper : LifecycleObserver, ObserverManager {

    companion object {
        const val TAG = "BusinessHelper"
    }

    private var mCompositeDisposable: CompositeDisposable? = null

    // =================================
    // 监听 Activity 生命周期
    // =================================

    /**
     * 在onCreate初始化 添加的订阅
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // 初始化订阅集合
        mCompositeDisposable = CompositeDisposable()
    }

    /**
     * 添加订阅者
     */
    override fun addObserver(disposable: Disposable) =
        mCompositeDisposable?.add(disposable) ?: let {
            // With no collection (before ON_CREATE or after clearing), the disposable is cancelled
            // immediately instead of left running, and false is returned.
            disposable.dispose()
            false
        }

    /**
     * 取消性 订阅
     */
    override fun removeObserver(disposable: Disposable): Boolean =
        mCompositeDisposable?.remove(disposable) ?: false

    /**
     * 释放所有订阅
     */
    @Suppress("MemberVisibilityCanBePrivate")
    override fun clearObservers() {
        mCompositeDisposable?.clear()
        // Setting the collection to null after clearing makes every later addObserver dispose its
        // argument rather than track it.
        mCompositeDisposable = null
    }

    /**
     * 在onDestroy中释放订阅 防止内存泄漏
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        clearObservers()
    }
}
