package com.lh.project.common.business

import io.reactivex.observers.DisposableObserver

/**
 * 描述：默认disposableObserver 配合onStart() 方法,默认在onStart做操作
 */
abstract class DefaultDisposableObserver<T> : DisposableObserver<T>()
