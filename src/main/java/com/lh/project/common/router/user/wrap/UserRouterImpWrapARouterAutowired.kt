/*
 * Resolves the provider registered at ConstantsPath.USER_ROUTER_PATH and stores it in
 * UserRouterImpWrap.router. The target argument is ignored because the wrapper is a singleton.
 */
package com.lh.project.common.router.user.wrap

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.lh.project.common.constants.ConstantsPath
import com.lh.project.common.router.user.UserRouter

/**
 * ARouter按类名查找的注入类，为UserRouterImpWrap.router赋值。
 * */
class `UserRouterImpWrap$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    /**
     * A null result leaves router unassigned. A result that is not a UserRouter makes the cast
     * throw.
     */
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        (ARouter.getInstance().build(ConstantsPath.USER_ROUTER_PATH).navigation() as UserRouter?)?.let {
            UserRouterImpWrap.router = it
        }
    }
}
