/*
 * Moves upstream work onto RxJava's io thread pool and delivers its results on the Android main
 * thread, for both Observable and Single, so one instance can be passed to compose on either type.
 */
package com.lh.project.common.net.scheduler

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Subscribes on the io pool and delivers on the main thread.
 */
class IoMainScheduler<T> : ObservableTransformer<T, T>, SingleTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        // subscribeOn sets where the source runs wherever it sits in the chain; observeOn switches
        // only the downstream callbacks to the main thread.
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun apply(upstream: Single<T>): SingleSource<T> {
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
