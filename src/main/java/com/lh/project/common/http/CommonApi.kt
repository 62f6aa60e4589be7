/*
 * Declares the Retrofit endpoints for app-wide operations: version check, token refresh, feedback,
 * COS credentials, paged service, merchant and order lists, and order actions. Each call returns
 * an RxJava Observable of BaseRsq around its payload, so the request runs only once someone
 * subscribes. List endpoints take a string map that is sent as query parameters, while write
 * endpoints post a Gson JsonObject as the body. A working instance comes from Retrofit's create,
 * which HttpManager.getProxyObject does for any interface it is given.
 */
package com.lh.project.common.http

import com.google.gson.JsonObject
import com.lh.project.common.entity.BaseRsq
import com.lh.project.common.entity.MerchantInfo
import com.lh.project.common.entity.OrderDetails
import com.lh.project.common.entity.PageBean
import com.lh.project.common.entity.ServiceInfo
import com.lh.project.common.entity.TencentCosInfo
import com.lh.project.common.entity.VersionInfo
import com.lh.project.common.entity.WorkInfo
import com.lh.project.common.entity.user.UserInfo
import io.reactivex.Observable
import java.util.HashMap
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

//全局其他业务接口
interface CommonApi {
    //检查更新
    @POST("/app/version/{osType}")
    fun checkVersion(@Path("osType") osType: Int = 1): Observable<BaseRsq<VersionInfo>>

    /**
     * The request sends no body, path or query values of its own, and the reply's data is a
     * UserInfo.
     */
    @POST("/app/refreshToken")
    fun refreshToken(): Observable<BaseRsq<UserInfo>>

    //意见反馈
    @POST("/app/feedback")
    fun feedBack(@Body params: JsonObject): Observable<BaseRsq<Any>>

    //获取腾讯云cos信息
    @GET("/app/cosAccess")
    fun getTencentCosInfo(): Observable<BaseRsq<TencentCosInfo>>

    //获取服务列表
    @GET("/app/serve/list")
    fun getServiceList(@QueryMap params: HashMap<String,String>): Observable<BaseRsq<PageBean<ServiceInfo>>>

    //获取商户列表
    @GET("/app/merchant/search")
    fun getMerchantList(@QueryMap params: HashMap<String,String>): Observable<BaseRsq<PageBean<MerchantInfo>>>

    //获取工单列表
    @GET("/app/order/list")
    fun getOrderList(@QueryMap params: HashMap<String,String>): Observable<BaseRsq<PageBean<WorkInfo>>>


    //获取员工工单列表
    @GET("/app/staffOrder/staffOrderList")
    fun getStaffOrderList(@QueryMap params: HashMap<String,String>): Observable<BaseRsq<PageBean<WorkInfo>>>

    //开启服务
    @POST("/app/staffOrder/startServe")
    fun startServe(@Body params: JsonObject): Observable<BaseRsq<Boolean>>

    //完成服务
    @POST("/app/order/complete")
    fun completeService(@Body params: JsonObject): Observable<BaseRsq<Boolean>>

    //获取订单详情
    @GET("/app/order/detail/{id}")
    fun getOrderDetails(@Path("id") id:Int): Observable<BaseRsq<OrderDetails>>

    //服务评价
    @POST("/app/order/comment")
    fun commentService(@Body params: JsonObject): Observable<BaseRsq<Boolean>>

    //订单反馈
    @POST("/app/order/feedback")
    fun orderFeedBack(@Body params: JsonObject): Observable<BaseRsq<Any>>
}
