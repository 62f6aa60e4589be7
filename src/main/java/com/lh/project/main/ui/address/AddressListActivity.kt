/*
 * Shows the user's saved addresses, reloading them from mainApi on every onResume and on
 * pull-to-refresh, and lets each row be edited or deleted. When started with the "isSelect" extra
 * true, tapping a row sends that address back to the caller as the "address" extra with RESULT_OK
 * and closes the screen; otherwise row taps do nothing. Deleting asks for confirmation first, and
 * the row is removed locally only after the server reports success.
 */
package com.lh.project.main.ui.address

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lh.project.common.business.HttpCallback
import com.lh.project.common.entity.AddressInfo
import com.lh.project.common.ext.withLifecycle
import com.lh.project.common.net.exception.ApiException
import com.lh.project.common.utils.DialogUtils.showConfirmDialog
import com.lh.project.common.widget.EmptyView
import com.lh.project.core.base.BaseActivity
import com.lh.project.main.R
import com.lh.project.main.ext.mainApi
import com.lh.project.main.ui.adapter.AddressListAdapter
import kotlinx.android.synthetic.main.activity_address_list.*

class AddressListActivity : BaseActivity() {

    var adapter: AddressListAdapter? = null

    // Read from the "isSelect" extra in initView, and false if the extra is absent; it picks the
    // title and whether a row tap returns a result.
    private var isSelect = false

    override fun getLayoutId(): Int {
        return R.layout.activity_address_list
    }

    override fun initView() {
        isSelect = intent.getBooleanExtra("isSelect", isSelect)
        wrapper.topBar.setTitle(if (isSelect) "选择服务地址" else "我的地址")
        this.recycler.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = AddressListAdapter().apply {
            // Only these two child views go to the child-click listener below; taps elsewhere in a
            // row reach the item click listener.
            addChildClickViewIds(R.id.tv_delete, R.id.tv_edit)
            setOnItemChildClickListener { _, view, position ->
                val item = getItem(position)
                when (view.id) {
                    R.id.tv_edit -> {
                        AddAddressActivity.start(context, item)
                    }
                    R.id.tv_delete -> {
                        deleteAddress(position, item)
                    }
                }
            }
            setOnItemClickListener { _, _, position ->
                val item = getItem(position)
                if (isSelect) {
                    val intent = Intent()
                    intent.putExtra("address", item)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
        recycler.adapter = adapter
        adapter?.setEmptyView(EmptyView(this).setTransparentBackground().setNoData())
        btn_add.setOnClickListener {
            // Add and edit both start AddAddressActivity without waiting for a result, so the list
            // shows their changes because onResume reloads it when this screen comes back to the
            // front.
            AddAddressActivity.start(this)
        }
    }

    override fun initListener() {
        super.initListener()
        refresh_layout?.setOnRefreshListener {
            getMyAddressList()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads the list each time the screen returns to the foreground, including after add or
        // edit.
        getMyAddressList()
    }

    private fun deleteAddress(position: Int, itemInfo: AddressInfo) {
        showConfirmDialog(context, "确认删除该地址？") {
            mainApi.deleteAddress(itemInfo.id)
                .withLifecycle(this)
                .loading(object : HttpCallback<Boolean> {

                    override fun onSucceed(t: Boolean?) {
                        showToast("已删除")
                        // Uses the position captured when delete was tapped, and removes the row
                        // only on success, so a failed request leaves the list unchanged.
                        adapter?.removeAt(position)
                    }

                    override fun onFailed(e: ApiException) {
                        super.onFailed(e)
                    }
                })
        }
    }

    private fun getMyAddressList() {
        mainApi.getMyAddressList()
            .withLifecycle(this@AddressListActivity)
            .request(object : HttpCallback<List<AddressInfo>> {

                override fun onSucceed(t: List<AddressInfo>?) {
                    // This replaces the whole list, so an empty result shows the EmptyView set
                    // in initView.
                    adapter?.setNewInstance(t?.toMutableList())
                    // Called on success and on failure alike, so the refresh indicator stops
                    // however the request ends.
                    refresh_layout?.finishRefresh()
                }

                override fun onFailed(apiException: ApiException) {
                    super.onFailed(apiException)
                    refresh_layout?.finishRefresh()
                }
            })
    }

    companion object {
        fun start(context: Activity?, isSelect: Boolean = false) {
            val intent = Intent(context, AddressListActivity::class.java)
            intent.putExtra("isSelect", isSelect)
            // The caller's onActivityResult must check request code 1002 to read the "address"
            // extra, and nothing is started when context is null.
            context?.startActivityForResult(intent, 1002)
        }
    }
}
