/*
 * Resolves the provider registered at ConstantsPath.WORK_ROUTER_PATH and stores it in
 * WorkRouterImpWrap.router. The target argument is ignored because the wrapper is a singleton.
 */
package com.lh.project.common.router.work.wrap

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.lh.project.common.constants.ConstantsPath
import com.lh.project.common.router.work.WorkRouter

/**
 * ARouter按类名查找的注入类，为WorkRouterImpWrap.router赋值。
 * */
class `WorkRouterImpWrap$$ARouter$$Autowired` : ISyringe {

  private var serializationService: SerializationService? = null

  /**
   * A null result leaves router unassigned. A provider that does not implement WorkRouter makes
   * the cast throw.
   */
  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    (ARouter.getInstance().build(ConstantsPath.WORK_ROUTER_PATH).navigation() as WorkRouter?)?.let {
      WorkRouterImpWrap.router = it
    }
  }
}
