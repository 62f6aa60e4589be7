/*
 * Shows the feedback entries for one order, loaded from the network. The order id comes in as an
 * Intent extra through start and is read in initView. Every fetch and the top-bar action that
 * opens the add-feedback page use that id. getFeedbackList runs on each onResume, on
 * pull-to-refresh and on an empty-view reload, so the list reloads after returning from that page.
 * Success replaces the adapter's data and failure shows the load-fail state.
 */
package com.lh.project.work.ui.order

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.lh.project.common.business.HttpCallback
import com.lh.project.common.constants.Constants
import com.lh.project.common.ext.withLifecycle
import com.lh.project.common.net.exception.ApiException
import com.lh.project.common.router.user.wrap.UserRouterImpWrap
import com.lh.project.common.widget.EmptyView
import com.lh.project.core.base.BaseActivity
import com.lh.project.work.R
import com.lh.project.work.entity.OrderFeedbackInfo
import com.lh.project.work.ext.workApi
import com.lh.project.work.ui.adapter.OrderFeedbackListAdapter
import kotlinx.android.synthetic.main.activity_order_feedback.*

class OrderFeedbackListActivity: BaseActivity() {

    companion object {
        /**
         * A null context makes this a no-op, so no activity is started.
         */
        fun start(context: Context?, orderId: Int) {
            context?.apply {
                val intent = Intent(this, OrderFeedbackListActivity::class.java)
                intent.putExtra(Constants.ORDER_ID, orderId)
                startActivity(intent)
            }
        }
    }


    private var orderId: Int = 0
    private var adapter: OrderFeedbackListAdapter? = null

    override fun getLayoutId(): Int  = R.layout.activity_order_feedback

    override fun initView() {
        wrapper.topBar
            .setTitle("回访反馈")
            .setRightText("添加反馈")
            .setRightTextOnClickListener {
                // orderId is read when the click happens, so it sees the value set from the Intent
                // below.
                UserRouterImpWrap.startToFeedbackPage(this@OrderFeedbackListActivity,orderId)
            }

        // Falls back to 0, the field's initial value, when the extra is missing.
        orderId = intent.getIntExtra(Constants.ORDER_ID,orderId)
        recycler.layoutManager = LinearLayoutManager(context)
        adapter = OrderFeedbackListAdapter().apply {
            recycler.adapter = this
            setEmptyView(EmptyView(context).setTransparentBackground().setNoData())
        }
    }

    override fun initListener() {
        super.initListener()
        refresh_layout.setOnRefreshListener {
            getFeedbackList()
        }

        findViewById<EmptyView>(R.id.empty_view)?.setLoadListener {
            getFeedbackList()
        }

    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume makes feedback added on the other page show up on return.
        getFeedbackList()
    }

    private fun getFeedbackList() {
        workApi.getOrderFeedbackList(orderId)
            .withLifecycle(this)
            .request(object : HttpCallback<List<OrderFeedbackInfo>> {
                override fun onSucceed(t: List<OrderFeedbackInfo>?) {
                    empty_view?.visibility = View.GONE
                    // setNewInstance replaces the whole list instead of appending, so repeated
                    // fetches do not duplicate entries.
                    adapter?.setNewInstance(t?.toMutableList())
                    refresh_layout?.finishRefresh()
                }

                override fun onFailed(apiException: ApiException) {
                    super.onFailed(apiException)
                    empty_view?.setLoadFail()
                    // Finishing the refresh on both paths stops the pull-to-refresh indicator
                    // whether the request succeeds or fails.
                    refresh_layout?.finishRefresh()
                }
            })
    }

}
