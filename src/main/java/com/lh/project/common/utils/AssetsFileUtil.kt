package com.lh.project.common.utils

import android.content.Context

object AssetsFileUtil {

    /**
     * Reads the whole asset as UTF-8 text; null when there is no context.
     */
    @JvmStatic
    fun readStringByAssets(context: Context?, fileName: String): String? {
        return context?.assets?.open(fileName)?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
    }
}
