/*
 * Lets the user pick a service address and either a date plus a one-hour slot or a long-term
 * option, then submits the booking. initView reads the service and merchant ids from the intent
 * and wires the date and time adapters. It also wires the tap handlers, which keep orderType
 * consistent with what is highlighted. initData fills the date strip and twelve fixed slots, then
 * loads the user's saved addresses to choose an initial address; a result with request code 1002
 * can replace that address later. submitOrder checks the address and selection, posts a JSON body,
 * and on success opens the result screen with the returned order id and closes this one.
 */
package com.lh.project.main.ui.details

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.lh.project.common.business.HttpCallback
import com.lh.project.common.constants.Constants
import com.lh.project.common.entity.AddressInfo
import com.lh.project.common.ext.withLifecycle
import com.lh.project.common.net.exception.ApiException
import com.lh.project.common.router.main.wrap.MainRouterImpWrap
import com.lh.project.common.utils.DateUtils
import com.lh.project.common.utils.DialogUtils
import com.lh.project.common.widget.EmptyView
import com.lh.project.core.base.BaseActivity
import com.lh.project.main.R
import com.lh.project.main.entity.MerchantDetails
import com.lh.project.main.entity.TimeInfo
import com.lh.project.main.ext.mainApi
import com.lh.project.main.ui.adapter.ChooseAppointmentDateAdapter
import com.lh.project.main.ui.adapter.ChooseAppointmentTimeAdapter
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView

class ChooseAppointmentTimeActivity : BaseActivity() {

    /**
     * Both ids stay 0 when the intent lacks the extra; serviceId goes into the order body and
     * merchantId is used only to fetch merchant details.
     */
    private var merchantId = 0
    private var serviceId = 0

    /**
     * Created in initView. initData and the handlers reach them through safe calls, so the lists
     * would stay empty if initData ran first.
     */
    private var dateAdapter: ChooseAppointmentDateAdapter? = null
    private var timeAdapter: ChooseAppointmentTimeAdapter? = null

    /**
     * Stays null until the address list response or a returned address sets it; submitOrder
     * refuses to send while it is null.
     */
    private var mSelectAddressInfo: AddressInfo? = null
    /**
     * Cache filled only by a successful getMerchantDetails, so later call-button taps skip the
     * request.
     */
    private var mMerchantDetails: MerchantDetails? = null

    /**
     * 0：未选择
     * 1：选择了日期和时间段
     * 2：选择了长期服务
     */
    private var orderType = 0

    override fun getLayoutId(): Int = R.layout.activity_choose_appointment_time

    override fun initView() {
        serviceId = intent.getIntExtra(Constants.SERVICE_ID, serviceId)
        merchantId = intent.getIntExtra(Constants.MERCHANT_ID, merchantId)
        wrapper.topBar.setTitle("选择时间段")

        findViewById<QMUIButton>(R.id.btn_call).setChangeAlphaWhenPress(true)
        findViewById<QMUIButton>(R.id.btn_submit).setChangeAlphaWhenPress(true)
        // Horizontal strip of dates, one selectable at a time through selectPosition.
        findViewById<RecyclerView>(R.id.recycler_date).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        dateAdapter = ChooseAppointmentDateAdapter()
        // Picking a date clears the long-service highlight and leaves long service (2) for no
        // choice (0); only a time-slot tap sets it to 1.
        dateAdapter!!.setOnItemClickListener { _, _, position ->
            findViewById<TextView>(R.id.tv_long_service)?.isSelected = false
            dateAdapter?.selectPosition = position
            if (orderType == 2) orderType = 0
        }
        findViewById<RecyclerView>(R.id.recycler_date).adapter = dateAdapter

        // Two columns, so the twelve slots from initData show as six rows.
        findViewById<RecyclerView>(R.id.recycler_time).layoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        timeAdapter = ChooseAppointmentTimeAdapter()
        timeAdapter!!.setOnItemClickListener { _, _, position ->
            findViewById<TextView>(R.id.tv_long_service)?.isSelected = false
            timeAdapter?.selectPosition = position
            orderType = 1
        }
        findViewById<RecyclerView>(R.id.recycler_time).adapter = timeAdapter

        findViewById<QMUIConstraintLayout>(R.id.layout_location).setOnClickListener {
            MainRouterImpWrap.startToAddressListPage(context as Activity, true)
        }

        // Long service clears both adapter selections to -1, the value submitOrder treats as
        // unselected, and sets orderType to 2.
        findViewById<TextView>(R.id.tv_long_service).setOnClickListener {
            it.isSelected = true
            dateAdapter?.selectPosition = -1
            timeAdapter?.selectPosition = -1
            orderType = 2
        }
        // The first tap fetches details and opens the dialog from the callback. If the fetch fails
        // the cache stays null, so the next tap retries.
        findViewById<QMUIButton>(R.id.btn_call).setOnClickListener { _ ->
            if (mMerchantDetails == null) {
                getMerchantDetails()
            } else {
                showCallPhoneDialog()
            }
        }
        findViewById<QMUIButton>(R.id.btn_submit).setOnClickListener {
            submitOrder()
        }
    }

    override fun initData() {
        // Asks DateUtils for seven future dates; submitOrder later sends the adapter's selectDate
        // for the chosen one.
        dateAdapter?.setNewInstance(DateUtils.getFutureDateList(7))
        // Fixed one-hour slots from 07:00 to 19:00 in HH:mm. submitOrder appends ":00", so 07:00
        // is sent as 07:00:00.
        val list = ArrayList<TimeInfo>()
        list.add(TimeInfo("07:00", "08:00"))
        list.add(TimeInfo("08:00", "09:00"))
        list.add(TimeInfo("09:00", "10:00"))
        list.add(TimeInfo("10:00", "11:00"))
        list.add(TimeInfo("11:00", "12:00"))
        list.add(TimeInfo("12:00", "13:00"))
        list.add(TimeInfo("13:00", "14:00"))
        list.add(TimeInfo("14:00", "15:00"))
        list.add(TimeInfo("15:00", "16:00"))
        list.add(TimeInfo("16:00", "17:00"))
        list.add(TimeInfo("17:00", "18:00"))
        list.add(TimeInfo("18:00", "19:00"))
        timeAdapter?.setNewInstance(list)

        getAddressList()
    }

    /**
     * Shows name and phone separated by two spaces, and hides the label when it is empty. With no
     * address it shows placeholder text prompting the user to add one.
     */
    private fun showAddressInfo() {
        if (null != mSelectAddressInfo) {
            findViewById<TextView>(R.id.tv_name)?.text = "${mSelectAddressInfo!!.contactName}  ${mSelectAddressInfo!!.contactPhone}"
            findViewById<TextView>(R.id.tv_location)?.text = mSelectAddressInfo!!.completeAddress
            findViewById<QMUISpanTouchFixTextView>(R.id.tv_class)?.text = mSelectAddressInfo!!.label
            findViewById<QMUISpanTouchFixTextView>(R.id.tv_class)?.visibility = if (TextUtils.isEmpty(mSelectAddressInfo!!.label)) View.GONE else View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_name)?.text = "暂未找地址"
            findViewById<TextView>(R.id.tv_location)?.text = "去添加地址"
            findViewById<QMUISpanTouchFixTextView>(R.id.tv_class)?.visibility = View.GONE
        }
    }

    /**
     * 获取商家信息
     */
    private fun getMerchantDetails() {
        mainApi.getMerchantDetails(merchantId).withLifecycle(this).loading(
            object : HttpCallback<MerchantDetails> {
                override fun onSucceed(t: MerchantDetails?) {
                    mMerchantDetails = t
                    showCallPhoneDialog()
                }
            })
    }

    /**
     * 展示联系电话弹窗
     */
    private fun showCallPhoneDialog() {
        // Collects every contact's phone. When details or the contact list is null or empty, only
        // a toast is shown.
        val list = mutableListOf<String>()
        if (null != mMerchantDetails && null != mMerchantDetails!!.contactList) {
            for (info in mMerchantDetails!!.contactList!!) {
                list.add(info.contactPhone)
            }
        }
        if (list.isEmpty()) {
            showToast("暂无联系电话")
            return
        }
        DialogUtils.showCallPhoneDialog(list)
    }

    /**
     * 查询当前用户的常用地址
     */
    private fun getAddressList() {
        mainApi.getMyAddressList().withLifecycle(this).request(
            object : HttpCallback<List<AddressInfo>> {
                override fun onSucceed(t: List<AddressInfo>?) {
                    // The loop does not break, so if several entries are flagged default the last
                    // one wins. For [A, B(default), C(default)] C is chosen; for [A, B] with no
                    // flag A is chosen. A null or empty list leaves the current selection
                    // untouched.
                    var isDefault = false
                    if (null != t) {
                        for (info in t) {
                            if (info.isDefaultFlag) {
                                mSelectAddressInfo = info
                                isDefault = true
                            }
                        }
                    }
                    if (!isDefault && !t.isNullOrEmpty()) {
                        mSelectAddressInfo = t[0]
                    }
                    showAddressInfo()
                    // The empty view is hidden after both success and failure, so it covers the
                    // page only until the first response.
                    findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
                }

                override fun onFailed(apiException: ApiException) {
                    super.onFailed(apiException)
                    // On failure the page still renders, showing placeholders unless an address
                    // was already chosen.
                    showAddressInfo()
                    findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
                }
            })
    }

    private fun submitOrder() {
        if (null == mSelectAddressInfo) {
            showToast("请选择地址")
            return
        }
        // orderType 0 means nothing was picked, or a date was tapped after long service without
        // picking a slot.
        if (orderType == 0) {
            showToast("请选择服务时间段")
            return
        } else if (orderType == 1) {
            // orderType 1 comes from a slot tap alone, so the date can still be unselected.
            // Tapping a slot but no date stops here with the date toast. orderType 2 skips both
            // checks.
            if (null != dateAdapter && dateAdapter!!.selectPosition == -1) {
                showToast("请选择服务的日期")
                return
            }
            if (null != timeAdapter && timeAdapter!!.selectPosition == -1) {
                showToast("请选择服务的时间")
                return
            }
        }

        // The body carries the service id, the address fields copied from the selected address,
        // and orderType.
        val jsonObject = JsonObject()
        jsonObject.addProperty("serviceId", serviceId)
        jsonObject.addProperty("provinceName", mSelectAddressInfo?.provinceName)
        jsonObject.addProperty("cityName", mSelectAddressInfo?.cityName)
        jsonObject.addProperty("districtName", mSelectAddressInfo?.districtName)
        jsonObject.addProperty("addrDetail", mSelectAddressInfo?.addrDetail)
        jsonObject.addProperty("contactName", mSelectAddressInfo?.contactName)
        jsonObject.addProperty("contactPhone", mSelectAddressInfo?.contactPhone)
        jsonObject.addProperty("orderType", orderType)
        //按时服务需要设置对应的参数值
        if (orderType == 1) {
            // Date and times are sent only for orderType 1. A selected 07:00–08:00 slot becomes
            // reserveStartTime 07:00:00 and reserveEndTime 08:00:00; with no selectTime both are
            // omitted.
            jsonObject.addProperty("reserveDate", dateAdapter?.selectDate)
            val timeInfo = timeAdapter?.selectTime
            if (null != timeInfo) {
                jsonObject.addProperty("reserveStartTime", timeInfo.startTime + ":00")
                jsonObject.addProperty("reserveEndTime", timeInfo.endTime + ":00")
            }
        }

        mainApi.submitOrder(jsonObject).withLifecycle(this).loading(
            object : HttpCallback<Int> {
                // A null order id is passed on as 0. finish removes this screen, so going back
                // does not return to the submitted form.
                override fun onSucceed(t: Int?) {
                    startActivity(Intent(context, AppointmentResultActivity::class.java).apply {
                        putExtra(Constants.ORDER_ID, t ?: 0)
                    })
                    finish()
                }
            })
    }

    /**
     * 地址列表页选择地址后返回
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with request code 1002 and an "address" extra that casts to
        // AddressInfo replaces the selection. Any other result keeps the current address.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1002 -> {
                    if (null != data && data.hasExtra("address")) {
                        val info = data.getSerializableExtra("address") as? AddressInfo
                        if (null != info) {
                            mSelectAddressInfo = info
                            showAddressInfo()
                        }
                    }
                }
                else -> {}
            }
        }
    }

}
