package com.lh.project.service.http

import com.lh.project.common.entity.BaseRsq
import com.lh.project.common.entity.CategoryInfo
import io.reactivex.Observable
import retrofit2.http.GET

interface ServiceApi {

    /**
     * The wrapped category list may be null.
     */
    @GET("/app/index/categoryList")
    fun getCategoryList(): Observable<BaseRsq<List<CategoryInfo>>>
}
