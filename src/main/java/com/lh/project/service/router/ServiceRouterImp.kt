/*
 * Supplies the service fragment for ServiceRouter by calling ServiceFragment.instance() on each
 * request.
 */
package com.lh.project.service.router

import com.lh.project.common.router.service.ServiceRouter
import com.lh.project.core.base.BaseFragment
import com.lh.project.service.ui.ServiceFragment

class ServiceRouterImp : ServiceRouter {

    override fun getServiceFragment(): BaseFragment = ServiceFragment.instance()

}
