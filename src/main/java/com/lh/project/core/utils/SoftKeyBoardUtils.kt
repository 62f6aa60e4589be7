/*
 * Asks the input method service to hide the keyboard once for each given view's window; if the
 * service is missing, nothing happens.
 */
package com.lh.project.core.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object SoftKeyBoardUtils {

    @JvmStatic
    fun hideSoftKeyboard(activity: Activity, views: List<View>) {
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        views.forEach { manager?.hideSoftInputFromWindow(it.windowToken, 0) }
    }
}
