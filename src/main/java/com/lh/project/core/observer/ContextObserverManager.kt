/*
 * Extends observer management with access to an Android Context.
 */
package com.lh.project.core.observer

import android.content.Context

/**
 * 包含Context上下文的管理器
 *
 */
interface ContextObserverManager : ObserverManager {

    val context: Context
}
