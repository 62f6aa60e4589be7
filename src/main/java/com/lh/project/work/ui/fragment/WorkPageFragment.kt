/*
 * Shows a staff member's work orders, filtered by one order status, in a paged RecyclerView with
 * pull-to-refresh and load-more. initView sets up the adapter, the row button handlers and the
 * refresh listener, and initData then loads the first page. Both refresh and onLoadMore set
 * pageNum before getWorkList sends it with the page size, merchant id and status filter. The reply
 * replaces the list on page 1 and is appended on later pages. Starting a service asks for
 * confirmation, posts the order id, and on success marks that one row in place instead of
 * reloading the list.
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
import com.lh.project.common.utils.CommonManager
import com.lh.project.common.utils.DialogUtils
import com.lh.project.common.widget.EmptyView
import com.lh.project.core.base.BaseFragment
import com.lh.project.work.R
import com.lh.project.work.ui.adapter.WorkPageAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_page_work.*
import java.util.ArrayList
import java.util.HashMap

class WorkPageFragment : BaseFragment() {

    // Kept in the arguments, so a fragment the system recreates keeps its filter.
    private var orderStatus: String
        get() = arguments?.getString("orderStatus") ?: ""
        set(value) {
            // This replaces the whole arguments bundle with a new one, so any other argument set
            // earlier is dropped and only orderStatus remains.
            arguments = Bundle().apply { putString("orderStatus", value) }
        }

    companion object {

        fun instance(orderStatus: String): WorkPageFragment {
            return WorkPageFragment().apply {
                // The status is set before the fragment is attached, so it is already in the
                // arguments when initData runs the first request.
                this.orderStatus = orderStatus
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_page_work;
    }

    internal var adapter: WorkPageAdapter? = null

    override fun initView() {
        this@WorkPageFragment.recycler.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        adapter = WorkPageAdapter().apply {
            addChildClickViewIds(R.id.bt_start, R.id.iv_call)
            setOnFastItemChildClickListener { _, view, position ->
                val itemInfo = getItem(position)
                when (view.id) {
                    R.id.bt_start -> {
                        // Only orders with status 2, 3 or 4 can be started; a tap on the button
                        // for any other status does nothing.
                        if (itemInfo.status == 2 || itemInfo.status == 3 || itemInfo.status == 4) { //开始服务
                            startServe(itemInfo, position)
                        }
                    }
                    R.id.iv_call -> {
                        val phones = ArrayList<String>()
                        if (!TextUtils.isEmpty(itemInfo.contactPhone))
                            phones.add("联系人：" + itemInfo.contactPhone)

                        if (!TextUtils.isEmpty(itemInfo.userAccount))
                            phones.add("下单人：" + itemInfo.userAccount)

                        // If both the contact phone and the orderer's account are empty, a toast
                        // is shown and no call dialog opens. If only one is set, the dialog offers
                        // that one entry.
                        if (phones.isEmpty()) {
                            showToast("暂无联系电话")
                            return@setOnFastItemChildClickListener
                        }
                        DialogUtils.showCallPhoneDialog(phones)
                    }
                }
            }

            // This click listener is empty, so tapping a row outside its two buttons has no
            // effect.
            setOnFastItemClickListener { _, _, _ -> }
        }
        this.recycler.adapter = adapter

        adapter?.setEmptyView(EmptyView(requireContext()).setTransparentBackground().setNoData())
        refresh_layout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                onLoadMore()
            }
        })
    }

    internal fun startServe(itemInfo: WorkInfo, position: Int) {
        DialogUtils.showConfirmDialog(context, "确认开始服务吗？") {
            val params = JsonObject()
            params.addProperty("orderId", itemInfo.id)
            commonApi.startServe(params).withLifecycle(this).loading(object : HttpCallback<Boolean> {
                override fun onFailed(e: ApiException) {
                    super.onFailed(e)
                }

                override fun onSucceed(t: Boolean?) {
                    // The row is changed locally and redrawn, not fetched again. With status 5 the
                    // check above now ignores further taps on its start button.
                    itemInfo.status = 5
                    adapter?.notifyItemChanged(position)
                }
            })
        }
    }

    override fun initData() {
        refresh()
    }

    private var pageNum = 1

    private fun refresh() {
        // Page 1 is the signal that tells getWorkList to replace the adapter's data rather than
        // append to it.
        pageNum = 1
        getWorkList()
    }

    private fun onLoadMore() {
        pageNum++
        getWorkList()
    }

    private fun getWorkList() {
        val map = HashMap<String, String>()
        val merchantId = CommonManager.getMerchantId()
        map.put("pageNum", pageNum.toString())
        map.put("pageSize", Constants.PAGE_SIZE.toString())
        // A merchant id of 0 is sent as an empty string rather than as "0".
        map.put("merchantId", if (merchantId == 0) "" else merchantId.toString())
        map.put("orderStatus", orderStatus)
        commonApi.getStaffOrderList(map).withLifecycle(this).request(
                object : HttpCallback<PageBean<WorkInfo>> {
                    override fun onSucceed(t: PageBean<WorkInfo>?) {
                        val list = ArrayList<WorkInfo>()
                        t?.data?.let { data ->
                            list.addAll(data)
                        }
                        // The adapter handles an empty first page with the EmptyView set in
                        // initView, so the separate empty_view is hidden in both callbacks.
                        if (pageNum == 1) {
                            adapter?.setNewInstance(list)
                        } else {
                            adapter?.addData(list)
                        }
                        // A page with fewer items than PAGE_SIZE is taken to be the last one, and
                        // load-more is switched off. A full page leaves it switched on.
                        if (list.size >= Constants.PAGE_SIZE) {
                            refresh_layout?.setEnableLoadMore(true)
                        } else {
                            refresh_layout?.setEnableLoadMore(false)
                        }
                        refresh_layout?.finishRefresh()
                        refresh_layout?.finishLoadMore()

                        empty_view?.visibility = View.GONE
                    }

                    override fun onFailed(apiException: ApiException) {
                        super.onFailed(apiException)
                        refresh_layout?.setEnableLoadMore(false)
                        refresh_layout?.finishRefresh(false)
                        refresh_layout?.finishLoadMore(false)
                        // The counter is rolled back so the failed page is asked for again. For
                        // example, if page 3 fails, pageNum goes back to 2 and the next onLoadMore
                        // requests page 3 once more. A failed page 1 stays at 1.
                        if (pageNum > 1) pageNum--

                        empty_view?.visibility = View.GONE
                    }
                })
    }
}
