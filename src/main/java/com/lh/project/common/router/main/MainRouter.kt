/*
 * Declares page navigation and home-module lookup as an ARouter IProvider, which callers resolve
 * by route path at runtime instead of depending on an implementing class.
 */
package com.lh.project.common.router.main

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.lh.project.common.entity.MerchantInfo

interface  MainRouter:IProvider{
    /**
     * 跳转到主页
     * @param context
     */
    fun startToMainPage(context:Context)

    /**
     * 搜索界面
     * @param context
     */
    fun startToSearchPage(context:Context)

    /**
     * 服务详情
     */
    fun startToServiceDetailsPage(context:Context,serviceId:Int)

    /**
     * 商户详情
     */
    fun startToMerchantDetailsPage(context:Context,merchantInfo:MerchantInfo)

    /**
     * 我的地址
     */
    fun startToAddressListPage(context:Activity,isSelect:Boolean = false)

    /**
     * 获取首页模块实例
     * @return
     */
    fun getHomeList():List<Any>

    /**
     * With an empty default, implementations need no setup when ARouter creates them.
     */
    override fun init(context: Context?) {

    }
}
