/*
 * Shows the user's orders in six tabs, each a MyOrderFragment given a status filter, with a
 * MagicIndicator tab strip kept in step with a ViewPager. initView reads the starting tab, then
 * builds the navigator before the fragments. The navigator adapter reads indicatorFragmentList on
 * every call, so the list filled later in createFragment supplies its count and titles. The
 * starting position is checked against the tab count before it is selected.
 */
package com.lh.project.work.ui.order

import android.content.Context
import android.content.Intent
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.core.content.ContextCompat

import com.lh.project.common.adapter.IndicatorFragment
import com.lh.project.common.adapter.IndicatorViewPagerAdapter
import com.lh.project.core.base.BaseActivity
import com.lh.project.core.utils.DisplayUtils
import com.lh.project.work.R
import com.lh.project.work.ui.fragment.MyOrderFragment
import kotlinx.android.synthetic.main.activity_my_order.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class MyOrderActivity : BaseActivity() {

    companion object {

        /**
         * When the caller gives no position, the second tab, "待接单", opens; the 0 default in
         * initView applies only when the extra is missing.
         */
        fun start(context: Context?, position: Int = 1) {
            if (context != null) {
                val intent = Intent(context, MyOrderActivity::class.java)
                intent.putExtra("position", position)
                context.startActivity(intent)
            }
        }
    }

    private var position = 0

    /**
     * Shared by the navigator adapter and the pager adapter; an entry's place in the list is its
     * tab index.
     */
    private val indicatorFragmentList = arrayListOf<IndicatorFragment>()
    private lateinit var commonNavigator: CommonNavigator

    override fun getLayoutId() = R.layout.activity_my_order

    override fun initView() {
        position = intent.getIntExtra("position", position)

        wrapper.topBar.setTitle("我的订单")
        initMagicIndicator()

        createFragment()

    }

    /**
     * 初始化 MagicIndicator
     */
    private fun initMagicIndicator() {
        commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return indicatorFragmentList.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                // Each title gets 14dp side padding and switches between the two colours as its
                // page is selected, and tapping it moves the pager to that index.
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.text = indicatorFragmentList[index].title
                simplePagerTitleView.setPadding(
                    DisplayUtils.dip2px(
                        context,
                        14f
                    ), 0, DisplayUtils.dip2px(
                        context,
                        14f
                    ), 0
                )
                simplePagerTitleView.setNormalColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.color_434b61
                    )
                )
                simplePagerTitleView.setSelectedColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_3366ff
                    )
                )
                simplePagerTitleView.textSize = 14f
                simplePagerTitleView.setOnClickListener { view_pager?.currentItem = index }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY makes lineWidth apply, giving a fixed 14dp by 2dp line with 1dp
                // corners; the two interpolators make its leading and trailing ends move at
                // different speeds during a swipe.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 14.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 1.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(
                    ContextCompat.getColor(
                        context!!,
                        R.color.color_3366ff
                    )
                )
                return indicator
            }
        }
        magic_indicator?.navigator = commonNavigator
        // Binding happens only when both views exist; it forwards pager scroll and selection
        // events to the indicator.
        if(magic_indicator!= null && view_pager!= null){
            ViewPagerHelper.bind(magic_indicator, view_pager)

        }

    }

    private fun createFragment() {
        try {
            // Clearing first keeps a repeated call from doubling the tabs.
            view_pager?.removeAllViewsInLayout()
            indicatorFragmentList.clear()
            // The filter is an empty string for all orders or a comma-separated list of status
            // codes, for example "2,3,4" for the third tab.
            indicatorFragmentList.add(IndicatorFragment("全部", MyOrderFragment.instance("")))
            indicatorFragmentList.add(IndicatorFragment("待接单", MyOrderFragment.instance("1")))
            indicatorFragmentList.add(IndicatorFragment("待服务", MyOrderFragment.instance("2,3,4")))
            indicatorFragmentList.add(IndicatorFragment("服务中", MyOrderFragment.instance("5")))
            indicatorFragmentList.add(IndicatorFragment("待评价", MyOrderFragment.instance("6")))
            indicatorFragmentList.add(IndicatorFragment("已完成", MyOrderFragment.instance("-1,0,7")))
            val adapter =
                IndicatorViewPagerAdapter(supportFragmentManager, commonNavigator) { _, _ -> }
            adapter.setData(indicatorFragmentList)
            view_pager?.adapter = adapter
            // Out-of-range values fall back to the first tab: -1 or 6 gives 0, while 3 selects the
            // fourth tab. The indicator is told directly so its highlight matches the pager.
            if(position >= 0 && position < indicatorFragmentList.size){
                view_pager?.currentItem = position
                magic_indicator?.onPageSelected(position)
            }else{
                view_pager?.currentItem = 0
                magic_indicator?.onPageSelected(0)
            }
        }catch (e:Exception){
            // Any setup exception is only printed, which can leave the pager without an adapter.
            e.printStackTrace()
        }

    }
}
