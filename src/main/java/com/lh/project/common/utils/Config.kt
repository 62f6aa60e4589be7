package com.lh.project.common.utils

object Config {

    /**
     * 高德地图web api key
     */
    const val GAODE_WEB_KEY = "YOUR_GAODE_WEB_KEY"
}
