/*
 * Implements MainRouter by launching this module's activities from a given Context and by handing
 * back the home page image list. The service id for service details travels as an Intent extra
 * under Constants.SERVICE_ID. Merchant details and the address list delegate to their activities'
 * own start helpers.
 */
package com.lh.project.main.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.lh.project.common.constants.Constants
import com.lh.project.common.entity.MerchantInfo
import com.lh.project.common.router.main.MainRouter
import com.lh.project.main.R
import com.lh.project.main.ui.MainActivity
import com.lh.project.main.ui.address.AddressListActivity
import com.lh.project.main.ui.details.ServiceDetailsActivity
import com.lh.project.main.ui.merchant.MerchantDetailsActivity
import com.lh.project.main.ui.search.SearchActivity

class MainRouterImp : MainRouter {

    /**
     * Only forwards to the inherited init and sets nothing up itself.
     */
    override fun init(context: Context?) {
        super.init(context)
    }

    override fun startToMainPage(context: Context) {
        context.startActivity(Intent(context, MainActivity::class.java))
    }

    override fun startToSearchPage(context: Context) {
        context.startActivity(Intent(context, SearchActivity::class.java))
    }

    override fun startToServiceDetailsPage(context: Context, serviceId: Int) {
        context.startActivity(Intent(context, ServiceDetailsActivity::class.java).apply {
            putExtra(Constants.SERVICE_ID, serviceId)
        })
    }

    override fun startToMerchantDetailsPage(context: Context, merchantInfo: MerchantInfo) {
        MerchantDetailsActivity.start(context, merchantInfo)
    }

    /**
     * Takes an Activity rather than a plain Context, and passes isSelect through unchanged to
     * AddressListActivity.start.
     */
    override fun startToAddressListPage(context: Activity, isSelect: Boolean) {
        AddressListActivity.start(context, isSelect)
    }

    /**
     * Builds a new list on each call holding three mipmap resource IDs as Int values, with the
     * list typed as Any.
     */
    override fun getHomeList(): MutableList<Any> {
        return arrayListOf<Any>(R.mipmap.icon_main_home_ktwx, R.mipmap.icon_main_home_bj, R.mipmap.icon_main_home_jdqj)
    }
}
