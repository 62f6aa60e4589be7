/*
 * Shows one order's details and lets the user act on them. The order id comes in through the
 * intent, and the details are fetched again on every resume, pull-to-refresh and retry. A
 * successful response is stored in mOrderDetails and drawn by showOrderDetails, which picks the
 * background, status text and bottom button from the status code. The bottom button acts on that
 * stored copy: status 5 confirms and calls completeService, and status 6 opens the comment page.
 * Call start to open this screen, because it puts the id extra under the key that initView reads.
 */
package com.lh.project.work.ui.order

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.lh.project.common.business.HttpCallback
import com.lh.project.common.constants.Constants
import com.lh.project.common.entity.OrderDetails
import com.lh.project.common.ext.commonApi
import com.lh.project.common.ext.setOnFastClickListener
import com.lh.project.common.ext.withLifecycle
import com.lh.project.common.net.exception.ApiException
import com.lh.project.common.router.work.wrap.WorkRouterImpWrap
import com.lh.project.common.utils.DialogUtils
import com.lh.project.common.utils.GlideUtils
import com.lh.project.common.widget.EmptyView
import com.lh.project.core.base.BaseActivity
import com.lh.project.core.utils.DisplayUtils
import com.lh.project.work.R
import com.lh.project.work.ui.adapter.OrderDetailsStageAdapter
import com.makeramen.roundedimageview.RoundedImageView
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 订单详情
 */
class OrderDetailsActivity : BaseActivity() {

    /**
     * Stays 0 when the intent carries no ORDER_ID extra, and that 0 is then sent to
     * getOrderDetails and to the feedback page.
     */
    private var orderId = 0

    /**
     * Created in initView. showOrderDetails reaches it through a safe call, so it only draws once
     * initView has run.
     */
    private var stageAdapter: OrderDetailsStageAdapter? = null

    /**
     * Holds the last successful response. It is null before the first load and after any failed
     * load, and the bottom button checks it before doing anything.
     */
    var mOrderDetails: OrderDetails? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_order_details
    }

    /**
     * The feedback text in the top bar starts hidden. showOrderDetails shows it only for long-term
     * orders (orderType 2).
     */
    override fun initView() {
        //参数
        orderId = intent.getIntExtra(Constants.ORDER_ID, orderId)

        //标题栏
        wrapper.topBar
            .setTitle("订单详情")
            .setRightText("反馈")
            .setRightTextOnClickListener {
                // Passes the id read from the intent, not the id field of the loaded details.
                OrderFeedbackListActivity.start(context, orderId)
            }
            .showOrHideRightText(false)

        //阶段
        val layoutManager = object : LinearLayoutManager(context, VERTICAL, false) {
            // Returning false stops the stage list from scrolling vertically by itself.
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.recycler_stage).layoutManager = layoutManager
        stageAdapter = OrderDetailsStageAdapter().apply {
            // Only iv_call is registered for child clicks, so it is the only id the when below
            // needs to handle.
            addChildClickViewIds(R.id.iv_call)
            setOnItemChildClickListener { _, v, position ->
                val bean = getItem(position)
                when (v.id) {
                    R.id.iv_call -> {
                        // The list holds at most one number, the tapped stage's
                        // serviceStaffAccount. TextUtils.isEmpty treats null and "" alike, so both
                        // end in the "no phone" toast.
                        val phoneList: MutableList<String> = ArrayList()
                        if (!TextUtils.isEmpty(bean.serviceStaffAccount)) {
                            phoneList.add(bean.serviceStaffAccount)
                        }
                        if (phoneList.isEmpty()) {
                            showToast("暂无联系电话")
                            return@setOnItemChildClickListener
                        }
                        DialogUtils.showCallPhoneDialog(phoneList)
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.recycler_stage).adapter = stageAdapter
    }

    /**
     * Retry on the empty view and pull-to-refresh both run the same fetch as onResume.
     */
    override fun initListener() {
        //重试
        findViewById<EmptyView>(R.id.empty_view)?.apply {
            setLoadListener {
                getOrderDetails()
            }
        }
        //刷新
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.apply {
            setOnRefreshListener {
                getOrderDetails()
            }
        }
        //底部
        findViewById<QMUIButton>(R.id.btn_submit).setOnFastClickListener {
            // This is true before the first load finishes or after a failed one, since onFailed
            // clears the field.
            if (mOrderDetails == null) {
                showToast("数据有误")
                return@setOnFastClickListener
            }
            // Status 5 is the in-service state. showOrderDetails labels this button "服务完成" only in
            // that state, and "评价服务" for status 6.
            if (mOrderDetails?.status == 5) {
                //服务完成
                DialogUtils.showConfirmDialog(context, "确认服务完成吗？") {
                    val completeParams = JsonObject()
                    // Sends the id from the loaded details rather than orderId.
                    completeParams.addProperty("orderId", mOrderDetails?.id)
                    commonApi.completeService(completeParams).withLifecycle(this).loading(
                        object : HttpCallback<Boolean> {
                            override fun onFailed(e: ApiException) {
                                super.onFailed(e)
                            }

                            override fun onSucceed(t: Boolean?) {
                                // No refetch here: the status is set to 6 locally and the screen
                                // redrawn, so the button turns into the "评价服务" action right away.
                                mOrderDetails?.status = 6
                                showOrderDetails(mOrderDetails!!)
                            }
                        }
                    )
                }
            } else if (mOrderDetails?.status == 6) {
                //评价服务
                WorkRouterImpWrap.startToCommentOrderPage(context, mOrderDetails?.id ?: 0)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume covers the first open and also any return from the comment or
        // feedback pages, so changes made there show up.
        getOrderDetails()
    }

    /**
     * Copies flowList into a new list before reversing, so the model's own list keeps its order.
     * For example, [A, B, C] is shown as [C, B, A]. A null or empty flowList gives an empty list,
     * which clears the stage list.
     */
    fun showOrderDetails(orderDetails: OrderDetails) {
        //阶段
        val recordList: MutableList<OrderDetails.FlowInfo> = ArrayList()
        if (!orderDetails.flowList.isNullOrEmpty()) {
            recordList.addAll(orderDetails.flowList)
            recordList.reverse()
        }
        stageAdapter?.setNewInstance(recordList)
        // Each branch sets the same views: background, price visibility, comment layout, status
        // text, submit bar and the refresh layout's bottom margin. Because of this, switching
        // status never leaves settings from a previous state. Only 5 and 6 show the submit bar,
        // and they use a 64dp bottom margin; every other branch uses 0.
        when (orderDetails.status) {
            1 -> {
                //待接单
                findViewById<LinearLayout>(R.id.rootContent)?.setBackgroundResource(R.drawable.shape_order_details_gray_bg1)
                findViewById<TextView>(R.id.tv_price)?.visibility = View.VISIBLE
                findViewById<QMUILinearLayout>(R.id.layout_comment)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_status)?.text = "待接单"
                findViewById<QMUILinearLayout>(R.id.layout_submit)?.visibility = View.GONE
                (findViewById<SmartRefreshLayout>(R.id.refresh_layout).layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(0, 0, 0, 0)
            }
            2, 3, 4 -> {
                //待服务
                findViewById<LinearLayout>(R.id.rootContent)?.setBackgroundResource(R.drawable.shape_order_details_blue_bg)
                findViewById<TextView>(R.id.tv_price)?.visibility = View.VISIBLE
                findViewById<QMUILinearLayout>(R.id.layout_comment)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_status)?.text = "待服务"
                findViewById<QMUILinearLayout>(R.id.layout_submit)?.visibility = View.GONE
                (findViewById<SmartRefreshLayout>(R.id.refresh_layout).layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(0, 0, 0, 0)
            }
            5 -> {
                //服务中
                findViewById<LinearLayout>(R.id.rootContent)?.setBackgroundResource(R.drawable.shape_order_details_yellow_bg)
                findViewById<TextView>(R.id.tv_price)?.visibility = View.VISIBLE
                findViewById<QMUILinearLayout>(R.id.layout_comment)?.visibility = View.GONE
                findViewById<QMUILinearLayout>(R.id.layout_submit)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_status)?.text = "服务中"
                findViewById<QMUIButton>(R.id.btn_submit)?.setBackgroundColor(ContextCompat.getColor(context, R.color.color_3366ff))
                findViewById<QMUIButton>(R.id.btn_submit).setTextColor(ContextCompat.getColor(context, R.color.white))
                findViewById<QMUIButton>(R.id.btn_submit)?.text = "服务完成"
                (findViewById<SmartRefreshLayout>(R.id.refresh_layout).layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(0, 0, 0, DisplayUtils.dip2px(context, 64f))
            }
            6 -> {
                //待评价
                findViewById<LinearLayout>(R.id.rootContent)?.setBackgroundResource(R.drawable.shape_order_details_green_bg)
                findViewById<TextView>(R.id.tv_price)?.visibility = View.VISIBLE
                findViewById<QMUILinearLayout>(R.id.layout_comment)?.visibility = View.GONE
                findViewById<QMUILinearLayout>(R.id.layout_submit)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_status).text = "待评价"
                findViewById<QMUIButton>(R.id.btn_submit)?.setBackgroundColor(Color.TRANSPARENT)
                findViewById<QMUIButton>(R.id.btn_submit)?.setTextColor(ContextCompat.getColor(context, R.color.color_3366ff))
                findViewById<QMUIButton>(R.id.btn_submit)?.text = "评价服务"
                (findViewById<SmartRefreshLayout>(R.id.refresh_layout).layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(0, 0, 0, DisplayUtils.dip2px(context, 64f))
            }
            7 -> {
                //已评价
                findViewById<LinearLayout>(R.id.rootContent)?.setBackgroundResource(R.drawable.shape_order_details_green_bg)
                findViewById<TextView>(R.id.tv_price)?.visibility = View.VISIBLE
                findViewById<QMUILinearLayout>(R.id.layout_comment)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_status)?.text = "已评价"
                findViewById<QMUILinearLayout>(R.id.layout_submit)?.visibility = View.GONE
                (findViewById<SmartRefreshLayout>(R.id.refresh_layout).layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(0, 0, 0, 0)
            }
            -1 -> {
                //已拒单
                findViewById<LinearLayout>(R.id.rootContent)?.setBackgroundResource(R.drawable.shape_order_details_red_bg)
                // INVISIBLE rather than GONE, so the price line still takes up its space.
                findViewById<TextView>(R.id.tv_price)?.visibility = View.INVISIBLE
                findViewById<QMUILinearLayout>(R.id.layout_comment)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_status)?.text = "已拒单"
                findViewById<QMUILinearLayout>(R.id.layout_submit)?.visibility = View.GONE
                (findViewById<SmartRefreshLayout>(R.id.refresh_layout).layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(0, 0, 0, 0)
            }
            else -> {
                //取消
                findViewById<LinearLayout>(R.id.rootContent)?.setBackgroundResource(R.drawable.shape_order_details_gray_bg2)
                findViewById<TextView>(R.id.tv_price)?.visibility = View.INVISIBLE
                findViewById<QMUILinearLayout>(R.id.layout_comment)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_status)?.text = "订单已取消"
                findViewById<QMUILinearLayout>(R.id.layout_submit)?.visibility = View.GONE
                (findViewById<SmartRefreshLayout>(R.id.refresh_layout).layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(0, 0, 0, 0)
            }
        }

        //内容
        findViewById<TextView>(R.id.tv_price)?.text = "订单价格：" + (orderDetails.orderFee ?: "待定")
        findViewById<TextView>(R.id.tv_service_name)?.text = orderDetails.serviceName
        GlideUtils.loadImg(
            context,
            orderDetails.serviceImgUrl,
            findViewById<RoundedImageView>(R.id.iv_service_content)
        )
        findViewById<TextView>(R.id.tv_address)?.text = orderDetails.completeAddress
        // Name and account fall back to "暂无" each on its own, for example "name（暂无）".
        findViewById<TextView>(R.id.tv_service_info)?.text = (orderDetails.serviceStaffName ?: "暂无") + "（" + (orderDetails.serviceStaffAccount ?: "暂无") + "）"
        findViewById<TextView>(R.id.tv_order_no)?.text = orderDetails.orderNo
        findViewById<TextView>(R.id.tv_order_price)?.text = orderDetails.orderFee ?: "暂无"
        // Builds "date start-end", with each time cut to its first five characters. For example,
        // start "09:00:00" and end "11:30:00" give "D 09:00-11:30" for date D. A start shorter
        // than five characters is kept whole, and a start with no end leaves a trailing "-".
        val timeBuilder = StringBuilder()
        if (!TextUtils.isEmpty(orderDetails.reserveDate)) {
            timeBuilder.append(orderDetails.reserveDate).append(" ")
        }
        if (!TextUtils.isEmpty(orderDetails.reserveStartTime)) {
            if (orderDetails.reserveStartTime.length >= 5) {
                timeBuilder.append(orderDetails.reserveStartTime.take(5))
            } else {
                timeBuilder.append(orderDetails.reserveStartTime)
            }
            timeBuilder.append("-")
        }
        if (!TextUtils.isEmpty(orderDetails.reserveEndTime)) {
            if (orderDetails.reserveEndTime.length >= 5) {
                timeBuilder.append(orderDetails.reserveEndTime.take(5))
            } else {
                timeBuilder.append(orderDetails.reserveEndTime)
            }
        }
        // For long-term orders the built string is dropped and "长期" is shown instead.
        findViewById<TextView>(R.id.tv_time)?.text = if (orderDetails.orderType == 2) "长期" else timeBuilder.toString()
        findViewById<TextView>(R.id.tv_company)?.text = orderDetails.merchantName

        //长期订单显示反馈入口
        wrapper.topBar.showOrHideRightText(orderDetails.orderType == 2)
    }

    //获取订单详情
    private fun getOrderDetails() {
        // Both callbacks call finishRefresh, so the pull-to-refresh indicator stops however the
        // request ends.
        commonApi.getOrderDetails(orderId).withLifecycle(this).request(
            object : HttpCallback<OrderDetails> {
                override fun onSucceed(t: OrderDetails?) {
                    // Stored before the null check, so a null body also clears the cached details.
                    mOrderDetails = t
                    if (t == null) {
                        findViewById<EmptyView>(R.id.empty_view)?.setLoadFail()
                    } else {
                        showOrderDetails(t)
                        // The empty view is hidden only after a non-null response has been drawn.
                        findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
                    }
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                }

                override fun onFailed(apiException: ApiException) {
                    super.onFailed(apiException)
                    // Clearing the cache makes the bottom button show "数据有误", while the views keep
                    // the last drawn details.
                    mOrderDetails = null
                    findViewById<EmptyView>(R.id.empty_view)?.setLoadFail()
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                }
            }
        )
    }

    companion object {
        /**
         * A null context makes this do nothing.
         */
        fun start(context: Context?, orderId: Int) {
            context?.apply {
                val intent = Intent(this, OrderDetailsActivity::class.java)
                intent.putExtra(Constants.ORDER_ID, orderId)
                startActivity(intent)
            }
        }
    }
}
