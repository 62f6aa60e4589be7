/*
 * Holds one routing path string per module, each in the form /module/module_router; as const val
 * they are compile-time constants usable in annotations.
 */
package com.lh.project.common.constants

object ConstantsPath {

    /**
     * app
     */
    const val APP_ROUTER_PATH = "/app/app_router"

    /**
     * main
     */
    const val MAIN_ROUTER_PATH = "/main/main_router"

    /**
     * user
     */
    const val USER_ROUTER_PATH = "/user/user_router"

    /**
     * work
     */
    const val WORK_ROUTER_PATH = "/work/work_router"

    /**
     * service
     */
    const val SERVICE_ROUTER_PATH = "/service/service_router"
}
