package com.lh.project.common.net

import android.text.TextUtils
import com.lh.project.common.router.user.wrap.UserRouterImpWrap
import okhttp3.OkHttpClient

object OkHttpHelper {

    /**
     * Every request carries the stored login token in the "token" header; without a token the
     * header is left out.
     */
    fun build(): OkHttpClient {
        return OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = UserRouterImpWrap.getToken()
                val request = if (TextUtils.isEmpty(token)) chain.request()
                else chain.request().newBuilder().header("token", token).build()
                chain.proceed(request)
            }
            .build()
    }
}
