/*
 * Wraps a BaseActivity to apply status-bar and window settings, and lazily holds one TopBar built
 * for that activity; the perform calls return the wrapper itself so they chain.
 */
package com.lh.project.core.base

import android.view.WindowManager
import com.lh.project.core.base.topbar.TopBar
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

class ActivityWrapper(private val activity: BaseActivity) {
    private var mTopBar: TopBar? = null

    /**
     * Built on first read and made translucent once; later reads return the same instance.
     */
    val topBar: TopBar
        get() {
            if (mTopBar == null) {
                mTopBar = TopBar(activity)
                mTopBar!!.translucent()
            }
            return mTopBar!!
        }

    fun performTranslucent(): ActivityWrapper {
        QMUIStatusBarHelper.translucent(activity)
        return this
    }

    fun performStatusBarLightMode(): ActivityWrapper {
        QMUIStatusBarHelper.setStatusBarLightMode(activity)
        return this
    }

    fun performStatusBarDarkMode(): ActivityWrapper {
        QMUIStatusBarHelper.setStatusBarDarkMode(activity)
        return this
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on the window, and does nothing if the window is null.
     */
    fun keepScreenOn(onOrOff: Boolean = true) {
        if (onOrOff) {
            activity.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
