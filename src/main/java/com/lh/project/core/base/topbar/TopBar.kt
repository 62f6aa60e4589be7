/*
 * Builds a title bar for an Activity by inflating a layout and inserting it as the first child of
 * the window's content frame. It then pushes every other child already in that frame down through
 * its top margin. Construction does all of this and looks up the back, title and right TextViews
 * by id, so the bar is live as soon as the object exists. Each setter returns the same instance
 * for chaining, and does nothing if its view was not found. translucent() grows the bar by the
 * status bar height and shifts the content again, and each call adds that height once more.
 */
package com.lh.project.core.base.topbar

import android.app.Activity
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.lh.project.core.R
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

open class TopBar(private val mActivity: Activity) : ITopBar {

    /**
     * The window's content frame: it receives the bar, and its other children are offset below it.
     */
    private var contentLayout: FrameLayout? = null
    /**
     * Readable from outside but set only here; null if the inflated root is not a FrameLayout, in
     * which case nothing is added and the background setters do nothing.
     */
    var titleLayout: FrameLayout? = null
        private set

    private var tvBack: TextView? = null
    private var tvTitle: TextView? = null
    private var rightTv: TextView? = null

    /**
     * Order matters: bindViews finds the bar's views through the Activity's window, so the bar
     * must be attached first.
     */
    init {
        initToolbar()
        bindViews()
    }

    private fun initToolbar() {
        contentLayout = mActivity.findViewById(android.R.id.content) as FrameLayout?
        titleLayout = View.inflate(mActivity, R.layout.top_bar_layout, null) as? FrameLayout
        // One value serves as both the bar height and the content offset, so they line up. For
        // example, 132 px gives a 132 px bar, and each child's top margin grows by 132.
        val topSpace = mActivity.resources.getDimensionPixelOffset(R.dimen.height_top_bar)
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, topSpace)
        // Only children present at this moment are shifted, so the Activity's content view should
        // already be set when this object is built.
        contentLayout?.addView(titleLayout, 0, params)

        changeContentViewMargin(topSpace)
    }

    private fun bindViews() {
        tvBack = mActivity.findViewById(R.id.title_btn_left)
        tvTitle = mActivity.findViewById(R.id.title_text)
        rightTv = mActivity.findViewById(R.id.title_btn_right)
    }

    private fun changeContentViewMargin(marginTop: Int) {
        // -1 when there is no content frame, so the loop is skipped.
        val count = contentLayout?.childCount ?: -1
        if (count > 0) {
            for (i in 0 until count) {
                val view = contentLayout?.getChildAt(i)
                // A child whose id is R.id.title_layout is left alone; every other child is
                // shifted.
                if (view == null || view.id != R.id.title_layout) {
                    // Children whose params are not FrameLayout.LayoutParams are skipped. For the
                    // rest, the offset is added to the existing top margin, so 8 plus 132 gives
                    // 140.
                    val layoutParams = view?.layoutParams as? FrameLayout.LayoutParams
                    val leftMargin = layoutParams?.leftMargin ?: 0
                    val topMargin = layoutParams?.topMargin ?: 0
                    val rightMargin = layoutParams?.rightMargin ?: 0
                    val bottomMargin = layoutParams?.bottomMargin ?: 0
                    layoutParams?.setMargins(leftMargin, topMargin + marginTop, rightMargin, bottomMargin)
                }
            }
        }
    }

    /**
     * 实现沉浸式
     */
    fun translucent() {
        val statusBarHeight = QMUIStatusBarHelper.getStatusbarHeight(mActivity)
        titleLayout?.run {
            val params = layoutParams
            // The status bar height is added to the current height. For example, 132 plus 63 gives
            // 195, so the bar extends under the status bar.
            params.height = params.height + statusBarHeight
            layoutParams = params
        }
        // The content moves down again, so its total offset becomes the bar height plus the status
        // bar height.
        changeContentViewMargin(statusBarHeight)
    }

    override fun setNavigationIcon(@DrawableRes resid: Int): TopBar {
        tvBack?.setCompoundDrawablesRelativeWithIntrinsicBounds(resid, 0, 0, 0)
        return this
    }

    override fun setNavigationIcon(drawable: Drawable): TopBar {
        tvBack?.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
        return this
    }

    override fun setNavigationOnClickListener(onClickListener: View.OnClickListener): TopBar {
        tvBack?.setOnClickListener(onClickListener)
        return this
    }

    /**
     * The listener calls the Activity's onBackPressed, so back handling follows whatever that
     * Activity does.
     */
    fun clickNavigationBack(@DrawableRes icon: Int = R.mipmap.icon_back_black): TopBar {
        setNavigationIcon(icon)
        setNavigationOnClickListener { mActivity.onBackPressed() }
        return this
    }

    /**
     * Both setTitle and setToolbarTitle write to the same title view. Their default colors are
     * resolved from resources on every call.
     */
    override fun setTitle(@StringRes titleId: Int): TopBar {
        return setTitle(titleId, titleColor)
    }

    override fun setTitle(title: CharSequence): TopBar {
        return setTitle(title, titleColor)
    }

    override fun setTitle(@StringRes titleId: Int, @ColorInt colorInt: Int): TopBar {
        return setTitle(mActivity.getString(titleId), colorInt)
    }

    override fun setTitle(title: CharSequence, @ColorInt colorInt: Int): TopBar {
        tvTitle?.text = title
        tvTitle?.setTextColor(colorInt)
        return this
    }

    override fun setToolbarTitle(@StringRes titleId: Int): TopBar {
        return setToolbarTitle(titleId, getToolbarTitleColor())
    }

    override fun setToolbarTitle(title: CharSequence): TopBar {
        return setToolbarTitle(title, getToolbarTitleColor())
    }

    override fun setToolbarTitle(@StringRes titleId: Int, @ColorInt colorInt: Int): TopBar {
        return setToolbarTitle(mActivity.getString(titleId), colorInt)
    }

    override fun setToolbarTitle(title: CharSequence, @ColorInt colorInt: Int): TopBar {
        tvTitle?.text = title
        tvTitle?.setTextColor(colorInt)
        return this
    }

    override fun setToolbarBackgroundColor(@ColorInt color: Int): TopBar {
        titleLayout?.setBackgroundColor(color)
        return this
    }

    override fun setToolbarBackgroundDrawable(@DrawableRes drawableId: Int): TopBar {
        titleLayout?.setBackgroundResource(drawableId)
        return this
    }

    override fun setToolbarBackgroundDrawable(drawable: Drawable): TopBar {
        titleLayout?.background = drawable
        return this
    }

    override fun setRightText(@StringRes textId: Int): TopBar {
        return setRightText(textId, getRightTextColor())
    }

    override fun setRightText(text: CharSequence): TopBar {
        return setRightText(text, getRightTextColor())
    }

    override fun setRightText(@StringRes textId: Int, @ColorInt textColorInt: Int): TopBar {
        return setRightText(mActivity.getString(textId), textColorInt)
    }

    override fun setRightText(text: CharSequence, @ColorInt textColorInt: Int): TopBar {
        // Setting right text also makes that view visible, undoing showOrHideRightText(false).
        showOrHideRightText(true)
        rightTv?.text = text
        rightTv?.setTextColor(textColorInt)
        return this
    }

    fun customTitleText(func: (TextView) -> Unit): TopBar {
        tvTitle?.let { func(it) }
        return this
    }

    fun customRightText(func: (TextView) -> Unit): TopBar {
        rightTv?.let { func(it) }
        return this
    }

    fun setRightTextSize(textSizeSp: Float): TopBar {
        rightTv?.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp)
        return this
    }

    fun showOrHideLeftText(showOrHide: Boolean) {
        // INVISIBLE keeps the view's space, so the title does not shift when a side view is
        // hidden.
        tvBack?.visibility = if (showOrHide) View.VISIBLE else View.INVISIBLE
    }

    fun showOrHideRightText(showOrHide: Boolean) {
        rightTv?.visibility = if (showOrHide) View.VISIBLE else View.INVISIBLE
    }

    override fun setRightTextDrawable(@DrawableRes drawableId: Int): TopBar {
        val drawable = ContextCompat.getDrawable(mActivity, drawableId)
        // If the resource yields no drawable, nothing changes, including the right view's
        // visibility.
        if (drawable != null) {
            setRightTextDrawable(drawable)
        }
        return this
    }

    override fun setRightTextDrawable(drawable: Drawable): TopBar {
        showOrHideRightText(true)
        // The drawable goes on the physical left. The back icon uses the relative start side,
        // which flips in right-to-left layouts.
        rightTv?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        return this
    }

    override fun setRightTextOnClickListener(onClickListener: View.OnClickListener): TopBar {
        rightTv?.setOnClickListener(onClickListener)
        return this
    }

    /**
     * Protected so subclasses of this open class can read the defaults the one-argument setters
     * use.
     */
    protected val titleColor: Int
        get() = ContextCompat.getColor(mActivity, R.color.black)

    protected fun getToolbarTitleColor(): Int {
        return ContextCompat.getColor(mActivity, R.color.black)
    }

    protected fun getRightTextColor(): Int {
        return ContextCompat.getColor(mActivity, R.color.color_3366ff)
    }
}
