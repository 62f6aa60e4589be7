/*
 * Shows a banner's detail page. start packs a BannerInfo into the intent, and initView reads it
 * back to set the top bar title. initData then fills the content layout with one full-width image
 * per entry of the banner's image list. initData reads mBannerInfo, which initView sets, so a
 * missing extra leaves the default title and no images.
 */
package com.lh.project.main.ui.ad

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.lh.project.common.constants.Constants
import com.lh.project.common.entity.BannerInfo
import com.lh.project.common.utils.GlideUtils
import com.lh.project.core.base.BaseActivity
import com.lh.project.main.R

class AdDetailsActivity : BaseActivity() {
    private var mBannerInfo: BannerInfo? = null
    companion object {
        /**
         * Either argument may be null: a null context starts nothing, and a null bannerInfo is
         * passed on as a null extra.
         */
        fun start(context: Context?,bannerInfo:BannerInfo?) {
            val intent = Intent(context, AdDetailsActivity::class.java)
            intent.putExtra(Constants.BANNER_INFO,bannerInfo)
            context?.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_ad_details
    override fun initView() {
        // The as? cast gives null instead of throwing when the extra is absent or of another type.
        mBannerInfo = intent.getSerializableExtra(Constants.BANNER_INFO) as? BannerInfo
        wrapper.topBar.setTitle(mBannerInfo?.title?:"详情")
    }

    override fun initData() {
        super.initData()
        // Clearing first keeps a second run of initData from stacking duplicate images.
        findViewById<LinearLayout?>(R.id.contentLayout)?.removeAllViews()
        if(mBannerInfo?.imgList?.isNotEmpty() == true) {
            for (image in mBannerInfo?.imgList?:emptyList()) {
                val imageView = ImageView(context)
                // With full width and wrap_content height, adjustViewBounds lets each image keep
                // its aspect ratio.
                imageView.adjustViewBounds = true
                findViewById<LinearLayout?>(R.id.contentLayout)?.addView(imageView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT))
                GlideUtils.loadDetailsImg(this,image.imgUrl,imageView)
            }
        }
    }

}
