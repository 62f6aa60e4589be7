/*
 * Hosts a two-tab screen: a MagicIndicator title bar bound to a ViewPager, where each tab shows a
 * WorkPageFragment created with a comma-separated set of status codes. initView must build the
 * navigator before createFragment runs, because createFragment passes the navigator to the pager
 * adapter. The navigator's title adapter reads indicatorFragmentList on demand. That same list
 * becomes the pager adapter's data, so it is the state the title bar and the pages share.
 */
package com.lh.project.work.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import com.lh.project.common.adapter.IndicatorFragment
import com.lh.project.common.adapter.IndicatorViewPagerAdapter
import com.lh.project.core.base.BaseFragment
import com.lh.project.core.utils.DisplayUtils
import com.lh.project.work.R
import com.lh.project.work.ui.fragment.WorkPageFragment
import kotlinx.android.synthetic.main.fragment_work.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class WorkFragment : BaseFragment() {

    companion object {

        /**
         * Returns a new fragment with no arguments attached.
         */
        fun instance(): WorkFragment {
            return WorkFragment()
        }

    }

    /* ********* 标题指示器放置区域 *********** */

    // 标题装填指示器
    private var commonNavigator: CommonNavigator? = null

    // 标题标签
    private val indicatorFragmentList: MutableList<IndicatorFragment> = mutableListOf()


    override fun getLayoutId(): Int {
        return R.layout.fragment_work
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun initView() {
        (magic_indicator?.layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(0, DisplayUtils.getStatusBarHeight(context = context), 0, 0)
        // 初始化标签指示器
        initMagicIndicator()
        // 创建fragment
        createFragment()
    }

    override fun initData() {
    }

    /**
     * 初始化标签指示器
     */
    private fun initMagicIndicator() {
        /* ************** 初始化滚动标签的数据 ************* */
        commonNavigator = CommonNavigator(context).apply {
            // In adjust mode the titles share the bar's width instead of scrolling, so each of the
            // two tabs gets half.
            isAdjustMode = true
        }
        commonNavigator?.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                // The count is read whenever the navigator refreshes, so it stays zero until
                // createFragment fills the list.
                return indicatorFragmentList.size
            }

            // 自定义标题样式
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                return ColorTransitionPagerTitleView(context).apply {
                    text = indicatorFragmentList[index].title
                    setPadding(DisplayUtils.dip2px(context, 12f), 0, DisplayUtils.dip2px(context, 12f), 0)
                    // After the !! on context, the compiler treats context as non-null for the
                    // selectedColor line below.
                    normalColor = ContextCompat.getColor(context!!, R.color.color_434b61)
                    selectedColor = ContextCompat.getColor(context, R.color.color_3366ff)
                    textSize = 16f
                    // Tapping a title changes the pager page, and the ViewPagerHelper binding
                    // below moves the indicator to match.
                    setOnClickListener { view_pager?.currentItem = index }
                }
            }

            // 设置指示器
            override fun getIndicator(context: Context?): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    // MODE_EXACTLY draws the underline at the fixed 40dp lineWidth rather than at
                    // the title's width.
                    mode = LinePagerIndicator.MODE_EXACTLY
                    lineHeight = UIUtil.dip2px(context, 2.toDouble()).toFloat()
                    lineWidth = UIUtil.dip2px(context, 40.toDouble()).toFloat()
                    roundRadius = UIUtil.dip2px(context, 1.toDouble()).toFloat()
                    startInterpolator = AccelerateInterpolator()
                    endInterpolator = DecelerateInterpolator(2.0f)
                    setColors(ContextCompat.getColor(context!!, R.color.color_3366ff))
                }
            }

        }
        magic_indicator?.navigator = commonNavigator
        // The binding forwards ViewPager scroll and selection events to the indicator. It is
        // skipped when either synthetic view is null.
        if (magic_indicator != null && view_pager != null) {
            ViewPagerHelper.bind(magic_indicator, view_pager)
        }

    }


    /* ********* 添加tab标签对应的页面 ************ */

    private fun createFragment() {
        try {
            // Clears the old pages and titles first so that a repeated call does not stack
            // duplicate tabs.
            view_pager?.removeAllViewsInLayout()
            indicatorFragmentList.clear()

            // In the numbering MyOrderAdapter displays, 3,4 are awaiting service and 5 is in
            // service. The second tab's 6,7 are to be evaluated and evaluated.
            indicatorFragmentList.add(IndicatorFragment("未完成服务", WorkPageFragment.instance("3,4,5")))
            indicatorFragmentList.add(IndicatorFragment("已完成服务", WorkPageFragment.instance("6,7")))

            // 创建viewpager的adapter
            val pagerAdapter = IndicatorViewPagerAdapter(childFragmentManager, commonNavigator) { _, _ ->

            }
            pagerAdapter.data = indicatorFragmentList
            view_pager?.adapter = pagerAdapter
            // Setting item 0 and calling onPageSelected(0) on the indicator keeps the highlighted
            // title in step with the first page on first show.
            view_pager?.currentItem = 0
            magic_indicator?.onPageSelected(0)
        } catch (e: Exception) {
            // Any exception during setup is only printed, so the tabs may stay empty.
            e.printStackTrace()
        }
    }

}
