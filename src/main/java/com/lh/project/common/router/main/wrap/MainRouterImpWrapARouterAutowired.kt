/*
 * Injector for MainRouterImpWrap that ARouter runs from its inject call. It fetches the
 * SerializationService, then resolves a MainRouter by ConstantsPath.MAIN_ROUTER_PATH and assigns
 * it to the wrap's router only when navigation returns non-null.
 */
package com.lh.project.common.router.main.wrap

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.lh.project.common.constants.ConstantsPath
import com.lh.project.common.router.main.MainRouter

class `MainRouterImpWrap$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A target of any other type makes this cast throw ClassCastException.
        val wrap = target as MainRouterImpWrap
        // A missing route leaves the router uninitialized
        (ARouter.getInstance().build(ConstantsPath.MAIN_ROUTER_PATH).navigation() as MainRouter?)?.let { wrap.router = it }
    }
}
