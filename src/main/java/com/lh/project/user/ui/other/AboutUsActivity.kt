/*
 * Static about-us screen whose only setup beyond its layout is setting the top bar title.
 */
package com.lh.project.user.ui.other

import com.lh.project.core.base.BaseActivity
import com.lh.project.user.R

class AboutUsActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun initView() {
        wrapper.topBar.setTitle("关于我们")
    }

}
