/*
 * Registers four provider routes with ARouter's lookup tables. The root table maps each group name
 * to its group class. Each group class puts one path-to-RouteMeta entry into the atlas. The
 * providers table stores the same routes keyed by interface name, so a provider can also be found
 * by its type. Each table call builds a fresh RouteMeta through the private helpers, so the group
 * and provider tables hold separate but equal objects.
 */
package com.alibaba.android.arouter.routes

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IProviderGroup
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.lh.project.main.router.MainRouterImp
import com.lh.project.service.router.ServiceRouterImp
import com.lh.project.user.router.UserRouterImp
import com.lh.project.work.router.WorkRouterImp

// Hand-written equivalents of the tables arouter-compiler generates for @Route on the four
// router implementations (module name "app"), in the style of the *$$ARouter$$Autowired classes.

private fun provider(type: Class<*>, path: String, group: String) =
    RouteMeta.build(RouteType.PROVIDER, type, path, group, null, -1, Int.MIN_VALUE)

/**
 * Each call returns a new RouteMeta. The group string here matches the first path segment and the
 * root key below. When adding a route, keep all three in step.
 */
private fun mainRouter() = provider(MainRouterImp::class.java, "/main/main_router", "main")
private fun serviceRouter() = provider(ServiceRouterImp::class.java, "/service/service_router", "service")
private fun workRouter() = provider(WorkRouterImp::class.java, "/work/work_router", "work")
private fun userRouter() = provider(UserRouterImp::class.java, "/user/user_router", "user")

/**
 * The map gets classes, not instances, so ARouter fills a group's entries only when that group is
 * first looked up.
 */
class `ARouter$$Root$$app` : IRouteRoot {
    override fun loadInto(routes: MutableMap<String, Class<out IRouteGroup>>) {
        routes["main"] = `ARouter$$Group$$main`::class.java
        routes["service"] = `ARouter$$Group$$service`::class.java
        routes["work"] = `ARouter$$Group$$work`::class.java
        routes["user"] = `ARouter$$Group$$user`::class.java
    }
}

/**
 * The key written here equals the path inside the stored meta, so a path lookup and the meta it
 * returns agree.
 */
class `ARouter$$Group$$main` : IRouteGroup {
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        atlas["/main/main_router"] = mainRouter()
    }
}

class `ARouter$$Group$$service` : IRouteGroup {
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        atlas["/service/service_router"] = serviceRouter()
    }
}

class `ARouter$$Group$$work` : IRouteGroup {
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        atlas["/work/work_router"] = workRouter()
    }
}

class `ARouter$$Group$$user` : IRouteGroup {
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        atlas["/user/user_router"] = userRouter()
    }
}

/**
 * Keys are the fully qualified names of the provider interfaces, so a lookup by interface finds
 * the implementing route. A misspelt name leaves that lookup without a match.
 */
class `ARouter$$Providers$$app` : IProviderGroup {
    override fun loadInto(providers: MutableMap<String, RouteMeta>) {
        providers["com.lh.project.common.router.main.MainRouter"] = mainRouter()
        providers["com.lh.project.common.router.service.ServiceRouter"] = serviceRouter()
        providers["com.lh.project.common.router.work.WorkRouter"] = workRouter()
        providers["com.lh.project.common.router.user.UserRouter"] = userRouter()
    }
}
