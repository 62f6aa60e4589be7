/*
 * Shows one service's details, fetched by the id passed in the launching intent, and lets the user
 * book the service or phone its merchant. initView reads the id and wires up the buttons, then
 * initData starts the service request. On success the result is stored in mServiceDetailsInfo and
 * refreshDetails fills the views; on failure the empty view is marked as failed, and its reload
 * listener retries. The merchant id from that result feeds both the booking screen and the
 * merchant request, which fall back to 0 before it arrives. Merchant contacts are fetched on the
 * first call tap and kept in mMerchantDetails, so later taps open the dialog without a request.
 */
package com.lh.project.main.ui.details

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lh.project.common.business.HttpCallback
import com.lh.project.common.business.LifecycleObservable
import com.lh.project.common.constants.Constants
import com.lh.project.common.ext.withLifecycle
import com.lh.project.common.net.exception.ApiException
import com.lh.project.common.utils.DialogUtils
import com.lh.project.common.utils.GlideUtils
import com.lh.project.common.widget.EmptyView
import com.lh.project.core.base.BaseActivity
import com.lh.project.core.utils.DisplayUtils
import com.lh.project.main.R
import com.lh.project.main.entity.MerchantDetails
import com.lh.project.main.entity.ServiceDetailsInfo
import com.lh.project.main.ext.mainApi
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView

/**
 * 服务详情
 */
class ServiceDetailsActivity : BaseActivity() {

    /**
     * Stays 0 when the intent carries no SERVICE_ID extra, because its current value is the
     * default passed to getIntExtra.
     */
    private var serviceId = 0               // 服务id

    override fun getLayoutId(): Int = R.layout.activity_service_details

    /**
     * Pads the root by the status bar height so the content starts below the status bar.
     */
    override fun performTopBar() {
        findViewById<FrameLayout>(R.id.root_layout)
            .setPadding(
                0, DisplayUtils.getStatusBarHeight(getContext()), 0, 0
            )
    }

    override fun initView() {
        serviceId = intent.getIntExtra(Constants.SERVICE_ID, serviceId)
        findViewById<QMUIButton>(R.id.btn_call).setChangeAlphaWhenPress(true)
        findViewById<QMUIButton>(R.id.btn_appointment).setChangeAlphaWhenPress(true)
        findViewById<QMUILinearLayout>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // 立即预约
        findViewById<QMUIButton>(R.id.btn_appointment).setOnClickListener {
            val intent = Intent(getContext(), ChooseAppointmentTimeActivity::class.java)
            intent.putExtra(Constants.SERVICE_ID, serviceId)
            // Sends 0 when the details have not loaded yet or the request failed.
            intent.putExtra(Constants.MERCHANT_ID, mServiceDetailsInfo?.merchantId ?: 0)
            startActivity(intent)
        }
        // 联系商家
        findViewById<QMUIButton>(R.id.btn_call).setOnClickListener {
            // The first tap fetches the contacts and shows the dialog on success; a failed fetch
            // leaves the field null, so the next tap tries again.
            if (mMerchantDetails == null) {
                getMerchantDetails()
            } else {
                showCallPhoneDialog()
            }
        }
        // Reloading from the empty view reruns the whole details request.
        findViewById<EmptyView>(R.id.empty_view)?.setLoadListener { getServiceDetails() }
    }

    override fun initData() {
        super.initData()
        getServiceDetails()
    }

    /**
     * 服务详情
     */
    private var mServiceDetailsInfo: ServiceDetailsInfo? = null

    private fun getServiceDetails() {
        mainApi.getServiceDetails(serviceId).withLifecycle(this).request(object :
            HttpCallback<ServiceDetailsInfo> {
            override fun onSucceed(t: ServiceDetailsInfo) {
                // Stored before refreshDetails, which reads only this field.
                mServiceDetailsInfo = t
                refreshDetails()
                // Hidden only on success, so the empty view keeps covering the content while
                // loading and after a failure.
                findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
            }

            override fun onFailed(apiException: ApiException) {
                super.onFailed(apiException)
                findViewById<EmptyView>(R.id.empty_view)?.setLoadFail()
            }
        })
    }

    /**
     * 商家联系方式
     */
    private var mMerchantDetails: MerchantDetails? = null

    private fun getMerchantDetails() {
        // Asks for merchant id 0 if the service details have not loaded.
        mainApi.getMerchantDetails(mServiceDetailsInfo?.merchantId ?: 0)
            .withLifecycle(this).loading(object : HttpCallback<MerchantDetails> {
                // Only applies the default failure handling, so mMerchantDetails stays null.
                override fun onFailed(e: ApiException) {
                    super.onFailed(e)
                }

                override fun onSucceed(t: MerchantDetails) {
                    mMerchantDetails = t
                    showCallPhoneDialog()
                }
            })
    }

    /**
     * 获取拨打电话内容
     */
    private fun showCallPhoneDialog() {
        val phones = mutableListOf<String>()
        // Collects each contact's phone in list order, for example two contacts give a dialog with
        // two numbers; a null merchant or contact list gives an empty list.
        mMerchantDetails?.contactList?.forEach {
            phones.add(it.contactPhone)
        }
        // Once the merchant is cached with no phones, every later tap shows this toast again
        // without refetching.
        if (phones.isEmpty()) {
            showToast("暂无联系电话")
            return
        }
        DialogUtils.showCallPhoneDialog(phones)
    }

    /**
     * 刷新详情界面
     */
    private fun refreshDetails() {
        // 封面图
        GlideUtils.loadImg(this, mServiceDetailsInfo?.coverImgUrl, findViewById(R.id.iv_img))
        // 服务名
        findViewById<TextView>(R.id.tv_name)?.text = mServiceDetailsInfo?.serviceName
        // 标签
        findViewById<QMUISpanTouchFixTextView>(R.id.tv_tag)?.text = mServiceDetailsInfo?.categoryName
        // 特色
        findViewById<TextView>(R.id.tv_feature)?.text = mServiceDetailsInfo?.introduce
        // 商家名
        findViewById<TextView>(R.id.tv_company)?.text = mServiceDetailsInfo?.merchantName
        // 价格
        findViewById<TextView>(R.id.tv_price)?.text = mServiceDetailsInfo?.price
        // 服务次数
        findViewById<TextView>(R.id.tv_service_num)?.text = "已服务${mServiceDetailsInfo?.orderCount ?: 0}次"
        // 详情图
        findViewById<LinearLayout>(R.id.layout_img)?.removeAllViews()
        // A null or empty imgList adds nothing, and the container stays cleared from the line
        // above, so images from an earlier load never pile up.
        if (!mServiceDetailsInfo?.imgList.isNullOrEmpty()) {
            mServiceDetailsInfo?.imgList?.forEach {
                val imageView = ImageView(getContext())
                imageView.adjustViewBounds = true
                // With adjustViewBounds each image fills the width and its height follows the
                // image's aspect ratio.
                findViewById<LinearLayout>(R.id.layout_img)?.addView(imageView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                // Each view is added before its image loads, so the pictures appear top to bottom
                // in imgList order.
                GlideUtils.loadDetailsImg(this, it.imgUrl, imageView)
            }
        }
    }

}
