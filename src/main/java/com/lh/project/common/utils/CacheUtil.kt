/*
 * Adds up and clears the files under the app's internal cache directory and also its external
 * cache directory when there is one.
 */
package com.lh.project.common.utils

import android.content.Context
import android.text.format.Formatter
import java.io.File

/**
 * 应用缓存：内部与外部缓存目录
 */
object CacheUtil {

    @JvmStatic
    fun getTotalCacheSize(context: Context): String {
        // walk goes through the directory tree recursively and only files count; the byte total is
        // formatted as a readable size such as 1.5 MB.
        val size = cacheDirs(context).sumOf { dir -> dir.walk().filter { it.isFile }.sumOf { it.length() } }
        return Formatter.formatFileSize(context, size)
    }

    /**
     * Deletes the contents of the cache folders and keeps the folders themselves.
     */
    @JvmStatic
    fun clearAllCache(context: Context) {
        cacheDirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    /**
     * externalCacheDir can be null, for example when external storage is unavailable, and
     * listOfNotNull then drops it.
     */
    private fun cacheDirs(context: Context): List<File> = listOfNotNull(context.cacheDir, context.externalCacheDir)
}
