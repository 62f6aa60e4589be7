package com.lh.project.core.observer

import io.reactivex.disposables.Disposable

/**
 * Holds RxJava Disposable handles so that an owner can add, remove or clear them as a group.
 */
interface ObserverManager {

    /**
     * 添加观察者
     *
     * @param disposable [Disposable]
     */
    fun addObserver(disposable: Disposable): Boolean

    /**
     * 移除指定观察者
     *
     * @param disposable [Disposable]
     */
    fun removeObserver(disposable: Disposable): Boolean

    /**
     * 移除所有观察者
     */
    fun clearObservers()
}
