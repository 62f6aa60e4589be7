package com.lh.project.user.http

import com.google.gson.JsonObject
import com.lh.project.common.entity.BaseRsq
import com.lh.project.common.entity.MerchantInfo
import com.lh.project.common.entity.user.UserInfo
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

//用户模块接口
interface UserApi {
    //获取登录验证码
    @POST("/app/sms/loginCode")
    fun getLoginCode(@Body params: JsonObject): Observable<BaseRsq<String>>

    //获取绑定微信验证码
    @POST("/app/sms/bindCode")
    fun getBindCode(@Body params: JsonObject): Observable<BaseRsq<String>>

    //验证码登录
    @POST("/app/login")
    fun login(@Body params: JsonObject): Observable<BaseRsq<UserInfo>>

    //绑定微信
    @POST("/app/bindWechat")
    fun bindWechat(@Body params: JsonObject): Observable<BaseRsq<UserInfo>>

    //获取用户信息
    @GET("/app/user/info")
    fun getUserDetails(): Observable<BaseRsq<UserInfo>>

    //修改用户信息
    @POST("/app/user/info")
    fun changeUserInfo(@Body params: JsonObject): Observable<BaseRsq<Boolean>>

    //我的服务商
    @GET("/app/user/merchantList")
    fun getMyMerchantList(): Observable<BaseRsq<List<MerchantInfo>>>

    //微信授权码换取 openid（UrlConstants.WECHAT_ACCESS_TOKEN）
    @GET
    fun getWechatAccessToken(
        @Url url: String,
        @Query("appid") appId: String,
        @Query("secret") secret: String,
        @Query("code") code: String?,
        @Query("grant_type") grantType: String
    ): Observable<JsonObject>
}
