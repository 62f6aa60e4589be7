/*
 * Declared open so app classes can extend it; it adds no behaviour.
 */
package com.lh.project.core.base

import android.app.Application

open class BaseApplication : Application()
