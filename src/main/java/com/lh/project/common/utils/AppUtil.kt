package com.lh.project.common.utils

import android.content.Context

object AppUtil {

    @JvmStatic
    fun getAppVersionName(context: Context): String {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    /**
     * True when the server version is newer, comparing dotted numbers part by part
     * ("1.2.10" is newer than "1.2.9"; a missing or non-numeric part counts as 0).
     */
    @JvmStatic
    fun compareVersionName(localVersion: String?, serverVersion: String?): Boolean {
        val local = localVersion.orEmpty().split(".")
        val server = serverVersion.orEmpty().split(".")
        for (i in 0 until maxOf(local.size, server.size)) {
            val localPart = local.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val serverPart = server.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (serverPart != localPart) return serverPart > localPart
        }
        return false
    }
}
