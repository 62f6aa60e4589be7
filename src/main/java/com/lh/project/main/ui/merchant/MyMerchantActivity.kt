/*
 * Shows the merchants returned by mainApi.getMerchantList() in a vertical list and lets the user
 * pick one. initView sets up the RecyclerView, its click handler and the retry listener, and
 * initData then sends the first request. The empty view's load listener sends the same request
 * again. A successful load also updates the stored merchant through CommonManager, so the stored
 * details follow the newest list even if the user never taps a row.
 */
package com.lh.project.main.ui.merchant

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lh.project.common.adapter.HomeAdapter
import com.lh.project.common.business.HttpCallback
import com.lh.project.common.entity.MerchantInfo
import com.lh.project.common.entity.PageBean
import com.lh.project.common.ext.withLifecycle
import com.lh.project.common.net.exception.ApiException
import com.lh.project.common.utils.CommonManager
import com.lh.project.common.widget.EmptyView
import com.lh.project.core.base.BaseActivity
import com.lh.project.main.R
import com.lh.project.main.ext.mainApi

class MyMerchantActivity : BaseActivity() {

    private var adapter: HomeAdapter? = null

    override fun getLayoutId(): Int = R.layout.activity_my_merchant

    override fun initView() {
        wrapper.topBar.setTitle("我的服务商")

        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = HomeAdapter(context, true)
        // Tapping a row stores that merchant through CommonManager and closes the screen. The `is`
        // check skips any item that is not MerchantInfo, because the list is built as
        // ArrayList<Any>.
        adapter!!.setOnItemClickListener { _, _, position ->
            val value = adapter!!.getItem(position)
            if (value is MerchantInfo) {
                CommonManager.saveMerchantInfo(value)
                finish()
            }
        }
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        // The adapter shows this when its list is empty, for example after a successful response
        // whose data is null or empty.
        adapter?.setEmptyView(EmptyView(context).setTransparentBackground().setNoData())
        findViewById<EmptyView>(R.id.empty_view)?.setLoadListener { getMyMerchantList() }
    }

    override fun initData() {
        getMyMerchantList()
    }

    private fun getMyMerchantList() {
        mainApi.getMerchantList().withLifecycle(this).request(
            object : HttpCallback<PageBean<MerchantInfo>?> {
                override fun onSucceed(t: PageBean<MerchantInfo>?) {
                    val list = ArrayList<Any>()
                    // If data is null or empty, the list stays empty and the stored merchant info
                    // is left as it was.
                    if (t != null && !t.data.isNullOrEmpty()) {
                        list.addAll(t.data)
                        val merchantId = CommonManager.getMerchantId()
                        var existOld = false
                        // Saves the stored merchant again from the fresh data so its details are
                        // current. If its id is not in the list, the first merchant becomes the
                        // stored one. Example: stored id 7 and list ids [3, 5] means merchant 3 is
                        // saved.
                        for (item in t.data) {
                            if (item.id == merchantId) {
                                existOld = true
                                CommonManager.saveMerchantInfo(item)
                            }
                        }
                        if (!existOld) {
                            CommonManager.saveMerchantInfo(t.data[0])
                        }
                    }
                    adapter?.setNewInstance(list)
                    findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
                }

                override fun onFailed(apiException: ApiException) {
                    super.onFailed(apiException)
                    // On failure the separate empty_view switches to its load-fail state, and its
                    // load listener can retry.
                    findViewById<EmptyView>(R.id.empty_view)?.setLoadFail()
                }
            }
        )
    }
}
