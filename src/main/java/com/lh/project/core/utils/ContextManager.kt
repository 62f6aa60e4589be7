/*
 * Holds the Application passed to init, so its context is reachable anywhere; null before init.
 */
package com.lh.project.core.utils

import android.app.Application
import android.content.Context

object ContextManager {

    private var application: Application? = null

    fun init(application: Application) {
        this.application = application
    }

    val context: Context?
        get() = application

}
