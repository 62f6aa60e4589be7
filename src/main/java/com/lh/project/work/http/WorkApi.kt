/*
 * Declares the Retrofit endpoint that loads an order's feedback entries, with the order id put
 * into the URL path and the result delivered as an RxJava Observable.
 */
package com.lh.project.work.http

import com.lh.project.common.entity.BaseRsq
import com.lh.project.work.entity.OrderFeedbackInfo
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path

interface WorkApi {

    /**
     * 获取反馈列表
     */
    @GET("/app/order/feedback/{id}")
    fun getOrderFeedbackList(@Path("id") id: Int): Observable<BaseRsq<MutableList<OrderFeedbackInfo>>>

}
