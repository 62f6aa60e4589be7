package com.lh.project.core.widget.bottombar

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * One tab of a BottomBarLayout: text with its icon from the layout; the selected tab is marked
 * by the selected state.
 */
class BottomBarItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs)
