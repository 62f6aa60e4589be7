package com.lh.project.common.adapter

import androidx.fragment.app.Fragment

/**
 * One tab of a MagicIndicator + ViewPager pair: the title shown in the strip and its page.
 */
class IndicatorFragment(var title: String, val fragment: Fragment)
