/*
 * Shows a paged list of work orders for one order status, fetched from the server and driven by a
 * pull-to-refresh layout. The companion factory stores the status in the fragment arguments.
 * initView wires up the list, its click handlers and the refresh listener, and initData then loads
 * the first page. refresh and onLoadMore set pageNum before calling getWorkList, whose callback
 * replaces or appends adapter data depending on pageNum. Row buttons confirm service completion,
 * open the comment page or offer a call dialog, and tapping a row opens its details.
 */
package com.lh.project.work.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.lh.project.common.business.HttpCallback
import com.lh.project.common.constants.Constants
import com.lh.project.common.entity.PageBean
import com.lh.project.common.entity.WorkInfo
import com.lh.project.common.ext.commonApi
import com.lh.project.common.ext.setOnFastItemChildClickListener
import com.lh.project.common.ext.setOnFastItemClickListener
import com.lh.project.common.ext.withLifecycle
import com.lh.project.common.net.exception.ApiException
import com.lh.project.common.router.work.wrap.WorkRouterImpWrap
import com.lh.project.common.utils.CommonManager
import com.lh.project.common.utils.DialogUtils
import com.lh.project.common.widget.EmptyView
import com.lh.project.core.base.BaseFragment
import com.lh.project.work.R
import com.lh.project.work.ui.adapter.MyOrderAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class MyOrderFragment : BaseFragment() {

    companion object {
        fun instance(orderStatus: String): MyOrderFragment {
            val fragment = MyOrderFragment()
            // orderStatus comes only from this factory; it is kept in the arguments, so a fragment
            // the system recreates keeps it.
            fragment.orderStatus = orderStatus
            return fragment
        }
    }

    /**
     * One-based page index shared by refresh, onLoadMore and the request callback, which reads it
     * when the response arrives to choose between replacing and appending.
     */
    private var pageNum = 1
    var adapter: MyOrderAdapter? = null
    /**
     * Reads give an empty string when there are no arguments or no key, and a write replaces the
     * whole arguments Bundle.
     */
    private var orderStatus: String
        get() = arguments?.getString("orderStatus") ?: ""
        set(value) {
            arguments = Bundle().apply { putString("orderStatus", value) }
        }

    override fun getLayoutId(): Int {
        return R.layout.fragment_page_work
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        adapter = MyOrderAdapter()
        // Only these two view ids reach the child click listener below.
        adapter?.addChildClickViewIds(R.id.bt_start, R.id.iv_call)
        adapter?.setOnFastItemChildClickListener { _, view, position ->
            val itemInfo = adapter?.getItem(position)!!
            when (view.id) {
                R.id.bt_start -> {
                    //状态5确认服务完成，状态6去评价
                    when (itemInfo.status) {
                        5 -> {
                            completeService(itemInfo, position)
                        }

                        6 -> {
                            WorkRouterImpWrap.startToCommentOrderPage(adapter?.context!!, itemInfo.id)
                        }
                    }
                }

                R.id.iv_call -> { //联系人
                    // Holds at most one number, the staff account, so a null or empty account
                    // leads to the toast instead of the dialog.
                    val phoneList: MutableList<String> = ArrayList()
                    if (!TextUtils.isEmpty(itemInfo.serviceStaffAccount)) {
                        phoneList.add(itemInfo.serviceStaffAccount!!)
                    }

                    if (phoneList.isEmpty()) {
                        showToast("暂无联系电话")
                        return@setOnFastItemChildClickListener
                    }
                    DialogUtils.showCallPhoneDialog(phoneList)
                }
            }
        }

        adapter?.setOnFastItemClickListener { _, _, position ->
            val itemInfo = adapter?.getItem(position)!!
            WorkRouterImpWrap.startToOrderDetailsPage(adapter?.context!!, itemInfo.id)
        }
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter

        adapter?.let {
            // The adapter shows this view whenever its data list is empty, including after a
            // page-one response with no items.
            it.setEmptyView(EmptyView(requireContext()).setTransparentBackground().setNoData())
        }

        // Pull-down restarts from page 1, while pull-up requests the next page.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.let {
            it.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    refresh()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    onLoadMore()
                }

            })
        }
    }

    //确认工单已完成
    fun completeService(itemInfo: WorkInfo, position: Int) {
        // The completion request is sent only after the user confirms in the dialog.
        DialogUtils.showConfirmDialog(context, "确认服务完成吗？") {
            val params = JsonObject()
            params.addProperty("orderId", itemInfo.id)
            commonApi.completeService(params).withLifecycle(this@MyOrderFragment)
                .loading(object : HttpCallback<Boolean?> {
                    override fun onSucceed(t: Boolean?) {
                        // The status is changed locally and only that row is rebound, so its
                        // button turns into the comment action without reloading the list;
                        // position is the one captured at click time.
                        itemInfo.status = 6
                        adapter?.notifyItemChanged(position)
                    }

                    override fun onFailed(e: ApiException) {
                        super.onFailed(e)
                    }
                })
        }
    }

    /**
     * The first page is loaded once the view is set up, because the callback looks up views with
     * requireView.
     */
    override fun initData() {
        refresh()
    }

    private fun refresh() {
        pageNum = 1
        getWorkList()
    }

    private fun onLoadMore() {
        // The page is advanced before the request, and the failure callback steps it back.
        pageNum++
        getWorkList()
    }

    private fun getWorkList() {
        val queryMap = HashMap<String, String>()
        val merchantId = CommonManager.getMerchantId()

        queryMap["pageNum"] = pageNum.toString()
        queryMap["pageSize"] = Constants.PAGE_SIZE.toString()
        // A merchant id of 0 is sent as an empty value rather than "0".
        queryMap["merchantId"] = if (merchantId == 0) "" else merchantId.toString()
        queryMap["orderStatus"] = orderStatus

        commonApi.getOrderList(queryMap).withLifecycle(this)
            .request(object : HttpCallback<PageBean<WorkInfo>> {
                override fun onSucceed(t: PageBean<WorkInfo>?) {
                    val listData: MutableList<WorkInfo> = ArrayList()
                    // A null page or null data is treated as an empty page.
                    if (t?.data != null && t.data!!.isNotEmpty()) {
                        listData.addAll(t.data!!)
                    }
                    // Page 1 comes from refresh or initData and replaces the list, and later pages
                    // are appended.
                    if (pageNum == 1) {
                        adapter?.setNewInstance(listData)
                    } else {
                        adapter?.addData(listData)
                    }
                    // A full page may have more behind it: exactly PAGE_SIZE items keeps load-more
                    // on, and one fewer turns it off.
                    if (listData.size >= Constants.PAGE_SIZE) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(true)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(false)
                    }
                    // Both finishers are called because the callback does not track whether a
                    // refresh or a load-more started the request.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
                    requireView().findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
                }

                override fun onFailed(apiException: ApiException) {
                    super.onFailed(apiException)
                    // After a failure, load-more stays off until a later successful response turns
                    // it back on.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(false)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh(false)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore(false)
                    // Rolls back the increment from onLoadMore, so if page 3 fails pageNum returns
                    // to 2 and the next load-more asks for page 3 again, while page 1 stays at 1.
                    if (pageNum > 1) {
                        pageNum--
                    }
                    requireView().findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
                }
            })
    }
}
