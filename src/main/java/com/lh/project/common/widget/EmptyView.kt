/*
 * A full-area placeholder with a spinner above a message, switched between loading, no-data and
 * failed states by setLoading, setNoData and setLoadFail, all of which go through show. show makes
 * the view visible each time and records whether the failed state is showing. The click listener
 * reads that flag to decide whether a tap retries. The view starts in the loading state, and
 * nothing here hides it again; callers do that through visibility.
 */
package com.lh.project.common.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lh.project.common.R

/**
 * Loading / no-data / load-failed placeholder. Only the failed state reacts to a tap, which shows
 * loading again and calls the load listener.
 */
class EmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val progressBar = ProgressBar(context)
    private val tvMessage = TextView(context)
    private var loadListener: (() -> Unit)? = null
    /**
     * True only while the failed state is shown; it controls whether a tap retries.
     */
    private var isLoadFail = false

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        tvMessage.setTextColor(ContextCompat.getColor(context, R.color.text_hint_color))
        tvMessage.textSize = 14f
        tvMessage.gravity = Gravity.CENTER
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.gravity = Gravity.CENTER_HORIZONTAL
        content.addView(progressBar)
        content.addView(tvMessage)
        addView(content, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // A tap in the loading or no-data state does nothing; a retry switches to loading before
        // calling the listener, so further taps do nothing until setLoadFail is called again.
        setOnClickListener {
            if (isLoadFail) {
                setLoading()
                loadListener?.invoke()
            }
        }
        setLoading()
    }

    fun setLoading() {
        show(true, "加载中...", false)
    }

    /**
     * Returns this for chaining, for example setNoData("...").setTransparentBackground().
     */
    fun setNoData(text: String = "暂无数据"): EmptyView {
        show(false, text, false)
        return this
    }

    fun setLoadFail() {
        show(false, "加载失败，点击重试", true)
    }

    fun setTransparentBackground(): EmptyView {
        setBackgroundColor(Color.TRANSPARENT)
        return this
    }

    fun setLoadListener(listener: () -> Unit) {
        loadListener = listener
    }

    private fun show(loading: Boolean, text: String, loadFail: Boolean) {
        // Every state forces the view visible, so a view the caller had hidden appears again on
        // any state change.
        visibility = View.VISIBLE
        progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        tvMessage.text = text
        isLoadFail = loadFail
    }
}
