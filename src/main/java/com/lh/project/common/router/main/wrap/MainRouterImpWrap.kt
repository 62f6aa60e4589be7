/*
 * Singleton that forwards every MainRouter call to an implementation ARouter injects the first
 * time the object is used. Its init block calls ARouter.inject, which fills router through the
 * syringe class in the same package. If that lookup returns null, router stays unset, and any
 * forwarding call throws UninitializedPropertyAccessException. ARouter must be initialized before
 * this object is first touched.
 */
package com.lh.project.common.router.main.wrap

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.lh.project.common.entity.MerchantInfo
import com.lh.project.common.router.main.MainRouter

object MainRouterImpWrap: MainRouter {

    lateinit var router : MainRouter

    init {
        ARouter.getInstance().inject(this)
    }

    override fun init(context: Context?) {

    }

    override fun startToMainPage(context: Context) {
        router.startToMainPage(context)
    }

    override fun startToSearchPage(context: Context) {
        router.startToSearchPage(context)
    }

    override fun startToServiceDetailsPage(context: Context, serviceId: Int) {
        router.startToServiceDetailsPage(context, serviceId)
    }

    override fun startToMerchantDetailsPage(context: Context, merchantInfo: MerchantInfo) {
        router.startToMerchantDetailsPage(context,merchantInfo)
    }

    /**
     * The isSelect default of false comes from the interface, because an override cannot declare
     * its own default.
     */
    override fun startToAddressListPage(context: Activity, isSelect: Boolean) {
        router.startToAddressListPage(context,isSelect)
    }

    override fun getHomeList(): List<Any> {
        return router.getHomeList()
    }
}
