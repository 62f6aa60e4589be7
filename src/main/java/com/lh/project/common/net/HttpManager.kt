/*
 * Holds one Retrofit instance and caches the service proxy it creates for each interface class.
 * init builds that instance with the shared OkHttp client, the RxJava2 call adapter and a Gson
 * converter. init must run before getProxyObject; otherwise the null check throws
 * NullPointerException with its message.
 */
package com.lh.project.common.net

import com.hjq.gson.factory.GsonFactory
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.HashMap
import java.util.Objects
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object HttpManager {
    private var retrofit: Retrofit? = null
    private val serviceMap = HashMap<Class<*>, Any?>(5)

    fun init(baseUrl: String) {
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl) //设置网络请求的Url地址
            .client(OkHttpHelper.build())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())  //设置使用RxJava
            .addConverterFactory(GsonConverterFactory.create(GsonFactory.getSingletonGson()))
            .build()
    }

    /**
     * Repeated calls for one class return the same cached proxy; a later init does not clear the
     * cache, so earlier proxies keep the old base URL.
     */
    fun <T> getProxyObject(tClass: Class<T>): T {
        return if (serviceMap.containsKey(tClass)) {
            serviceMap[tClass]
        } else {
            val service: Any? = retrofit?.create(tClass)
            Objects.requireNonNull<Any>(service, "没有执行初始化")
            serviceMap[tClass] = service
            service
        } as T
    }

}
