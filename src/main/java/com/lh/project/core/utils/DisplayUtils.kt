/*
 * Converts dp to pixels and reads the status bar height and screen width from a context's
 * resources, or from the system resources when the context is null.
 */
package com.lh.project.core.utils

import android.content.Context
import android.content.res.Resources

object DisplayUtils {

    /**
     * A null context (a detached fragment) falls back to the system resources.
     */
    private fun resources(context: Context?): Resources = context?.resources ?: Resources.getSystem()

    @JvmStatic
    fun dip2px(context: Context?, dpValue: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5, so 28px.
        return (dpValue * resources(context).displayMetrics.density + 0.5f).toInt()
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        val resources = resources(context)
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // The framework dimen is looked up by name; an id of 0 means none was found, and the
        // height is 0.
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }

    @JvmStatic
    fun getScreenWidth(context: Context?): Int {
        return resources(context).displayMetrics.widthPixels
    }
}
