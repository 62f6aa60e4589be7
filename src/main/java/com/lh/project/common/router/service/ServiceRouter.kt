/*
 * ARouter provider contract through which other modules obtain the service tab fragment.
 */
package com.lh.project.common.router.service

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider
import com.lh.project.core.base.BaseFragment

/**
 * 服务模块路由
 *
 */
interface ServiceRouter : IProvider {
    /**
     * 服务tab页面
     */
    fun getServiceFragment(): BaseFragment

    /**
     * Empty default, so implementations need not handle ARouter's init callback.
     */
    override fun init(context: Context?) {
    }
}
