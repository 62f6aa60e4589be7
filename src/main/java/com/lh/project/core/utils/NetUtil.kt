/*
 * True only when the connectivity service has an active network that is connected; a missing
 * service or no active network gives false.
 */
package com.lh.project.core.utils

import android.content.Context
import android.net.ConnectivityManager

object NetUtil {

    @JvmStatic
    fun hasNetwork(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
