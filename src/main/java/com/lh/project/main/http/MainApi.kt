/*
 * Declares the Retrofit endpoints for addresses, banners, location search, order submission,
 * recommendations, merchants and service details, each returned as an RxJava Observable. Every
 * response except the location search is wrapped in BaseRsq. The location search returns GDRsq and
 * takes a caller-supplied URL, which Retrofit uses in place of a relative path, so it can point at
 * a host other than the base one.
 */
package com.lh.project.main.http

import com.google.gson.JsonObject
import com.lh.project.common.entity.AddressInfo
import com.lh.project.common.entity.BannerInfo
import com.lh.project.common.entity.BaseRsq
import com.lh.project.common.entity.CategoryInfo
import com.lh.project.common.entity.GDRsq
import com.lh.project.common.entity.MerchantInfo
import com.lh.project.common.entity.PageBean
import com.lh.project.common.entity.ServiceInfo
import com.lh.project.main.entity.MerchantDetails
import com.lh.project.main.entity.ServiceDetailsInfo
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Paths begin with a slash, so Retrofit resolves them against the host root of the base URL and
 * drops any path segment the base URL carries. addAddress and submitOrder send a raw JsonObject
 * body, so field names are not checked at compile time. The query maps are sent as plain string
 * pairs, with one query parameter per entry.
 */
interface MainApi {
    /**
     * 获取我的所有地址
     */
    @GET("/app/user/addressList")
    fun getMyAddressList(): Observable<BaseRsq<List<AddressInfo>>>

    /**
     * 获取Banner列表
     */
    @GET("/app/index/bannerList")
    fun getBannerList(@Query("merchantId") merchantId: Int): Observable<BaseRsq<List<BannerInfo>>>


    /**
     * 根据关键字搜索城市内位置信息
     */
    @GET
    fun searchLocation(
            @Url url: String,
            @QueryMap queryMap: HashMap<String, String>
    ): Observable<GDRsq>

    /**
     * 删除地址
     */
    @DELETE("/app/user/userAddress/{id}")
    fun deleteAddress(@Path("id") id: Int): Observable<BaseRsq<Boolean>>

    /**
     * 新增地址
     */
    @POST("/app/user/userAddress")
    fun addAddress(@Body params: JsonObject): Observable<BaseRsq<Boolean>>


    /**
     * 提交订单
     */
    @POST("/app/order/submit")
    fun submitOrder(@Body params: JsonObject): Observable<BaseRsq<Int>>

    /**
     * 获取推荐的分类列表
     */
    @GET("/app/index/recommendCategory/{merchantId}")
    fun getRecommendCategoryList(@Path("merchantId") merchantId: Int): Observable<BaseRsq<List<CategoryInfo>>>

    /**
     * 获取推荐的服务列表
     */
    @GET("/app/index/recommendServeList")
    fun getRecommendServiceList(@QueryMap params: HashMap<String, String>): Observable<BaseRsq<PageBean<ServiceInfo>>>

    /**
     * 获取商家列表
     */
    @GET("/app/index/userMerchantList")
    fun getMerchantList(): Observable<BaseRsq<PageBean<MerchantInfo>>>

    /**
     * 获取商家详情
     */
    @GET("/app/merchant/detail/{id}")
    fun getMerchantDetails(@Path("id") id: Int): Observable<BaseRsq<MerchantDetails>>

    /**
     * 获取服务详情
     */
    @GET("/app/serve/detail/{id}")
    fun getServiceDetails(@Path("id") id: Int): Observable<BaseRsq<ServiceDetailsInfo>>

}
