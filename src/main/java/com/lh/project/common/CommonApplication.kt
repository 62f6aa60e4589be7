/*
 * Performs one-time process startup for every app built on it. onCreate is final, so subclasses
 * cannot reorder it and instead get onAppCreate as their last step. It records itself as the
 * shared instance and initializes the router, refresh-layout defaults, MMKV storage and the HTTP
 * base address. It then sets up Asm, ContextManager, region data and the nine-grid image loader,
 * and finally installs an HTTP config on HTTPCaller before handing off to the subclass.
 */
package com.lh.project.common

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.ansen.http.entity.HttpConfig
import com.ansen.http.net.HTTPCaller
import com.lh.project.common.net.HttpManager
import com.lh.project.common.utils.RegionManager
import com.lh.project.common.widget.nineview.NineGridView
import com.lh.project.common.widget.nineview.NineImageLoader
import com.lh.project.core.base.Asm
import com.lh.project.core.base.BaseApplication
import com.lh.project.core.utils.ContextManager
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.tencent.mmkv.MMKV

abstract class CommonApplication : BaseApplication() {

    companion object {
        /**
         * Stays null until onCreate runs, so getInstance() can return null before then.
         */
        private var instance: CommonApplication? = null

        fun getInstance() = instance
    }

    final override fun onCreate() {
        super.onCreate()
        // Assigned before any init call, so code run during startup can already reach
        // getInstance().
        instance = this
        val config = HttpConfig().apply {
            setAgent(true)
            setDebug(false)
            tagName = "update"
        }
        initRouter()
        Asm.init(this)
        ContextManager.init(this)
        RegionManager.getInstance()?.initData()
        NineGridView.setImageLoader(NineImageLoader())
        HTTPCaller.getInstance().httpConfig = config
        // Runs last, so subclass code can rely on every initializer above having finished.
        onAppCreate()
    }

    abstract fun onAppCreate()

    private fun initRouter() {
        ARouter.init(this)
        initSmartRefresh()
        initMMKV()
        initHttp()
    }

    private fun initHttp() {
        HttpManager.init("https://www.service-host.example")
    }

    private fun initMMKV() {
        MMKV.initialize(this)
    }

    /**
     * 上拉刷新简单配置
     */
    private fun initSmartRefresh() {
        // These defaults apply to every SmartRefreshLayout. Load-more starts disabled, so a screen
        // that wants it must enable it itself.
        SmartRefreshLayout.setDefaultRefreshInitializer { context: Context?, layout: RefreshLayout ->
            //开启自动加载功能（非必须）
            layout.setEnableLoadMore(false)
            layout.setEnableAutoLoadMore(true)
            layout.setPrimaryColorsId(R.color.color_f8faff)
        }
        //全局设置（优先级最低）设置默认Header，Footer
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context: Context?, layout: RefreshLayout? ->
            ClassicsHeader(context)
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context: Context?, layout: RefreshLayout? ->
            //指定为经典 Footer
            ClassicsFooter(context).setDrawableSize(20f)
        }
    }
}
