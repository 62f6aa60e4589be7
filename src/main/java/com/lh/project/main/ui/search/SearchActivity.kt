/*
 * Runs a search screen with a search box in the top bar, a list of recent search history chips and
 * a paged result list, where `type` chooses between two endpoints. Submitting text, tapping a
 * history chip or changing the type (when a key exists) all go through search(). search() records
 * history, switches the layout to results mode and calls refresh(), which resets `pageNum` and
 * fetches. Pull-to-refresh and load-more from the SmartRefreshLayout also feed refresh() and
 * onLoadMore(). Both fetch callbacks share `key`, `type`, `pageNum` and `adapter`: they replace or
 * append rows, and they enable load-more only after a full page.
 */
package com.lh.project.main.ui.search

import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lh.project.common.adapter.HomeAdapter
import com.lh.project.common.business.HttpCallback
import com.lh.project.common.constants.Constants
import com.lh.project.common.entity.MerchantInfo
import com.lh.project.common.entity.PageBean
import com.lh.project.common.entity.ServiceInfo
import com.lh.project.common.ext.commonApi
import com.lh.project.common.ext.setOnFastClickListener
import com.lh.project.common.ext.withLifecycle
import com.lh.project.common.net.exception.ApiException
import com.lh.project.common.router.main.wrap.MainRouterImpWrap
import com.lh.project.common.utils.CommonManager
import com.lh.project.common.utils.DialogUtils
import com.lh.project.common.widget.EmptyView
import com.lh.project.core.base.BaseActivity
import com.lh.project.core.utils.DisplayUtils
import com.lh.project.core.utils.SoftKeyBoardUtils
import com.lh.project.main.R
import com.lh.project.main.ui.merchant.MerchantDetailsActivity
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIFloatLayout
import com.qmuiteam.qmui.widget.popup.QMUINormalPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class SearchActivity : BaseActivity() {

    /**
     * Records whether the last showHistory() found any entries, so switchToHistoryStatus() can
     * restore the delete icon after switchToSearchStatus() has hidden it.
     */
    private var isShowDelete = false
    /**
     * Holds the last submitted term, set only on an editor action or a chip tap and not on each
     * keystroke; the type popup re-searches only when this is non-empty.
     */
    private var key: String? = null
    private lateinit var headerView: View
    private lateinit var etSearch: EditText
    /**
     * Built on the first showSearchTypePop() call and then reused, so the adapter and listener are
     * created once.
     */
    private var mTypePopup: QMUIPopup? = null

    //1--服务，2--服务商
    private var type = 1
    /**
     * One-based page index: refresh() sets it to 1, onLoadMore() increments it before fetching,
     * and onFailed rolls a failed later page back.
     */
    private var pageNum = 1
    private var adapter: HomeAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun initView() {
        // The header is added to the top bar's title layout at 40dp tall, with margins of 50dp
        // left, 8dp top and bottom and 12dp right, anchored to the bottom.
        headerView = View.inflate(context, R.layout.header_search, null)
        val px8 = DisplayUtils.dip2px(context, 8f)
        val px12 = DisplayUtils.dip2px(context, 12f)
        val px40 = DisplayUtils.dip2px(context, 40f)
        val px50 = DisplayUtils.dip2px(context, 50f)
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, px40)
        lp.setMargins(px50, px8, px12, px8)
        lp.gravity = Gravity.BOTTOM
        wrapper.topBar.titleLayout?.addView(headerView,lp)

        headerView.findViewById<TextView>(R.id.tv_type).setOnClickListener { view -> showSearchTypePop(view) }
        etSearch = headerView.findViewById(R.id.et_search)
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            // Clearing the box returns to history mode; the results container is only hidden, so
            // the adapter keeps its rows until the next search.
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s.toString())) {
                    switchToHistoryStatus()
                }
            }
        })
        // Any editor action copies the box into `key`; with empty input it shows a toast and
        // returns false so the action is not consumed, otherwise it runs search() and consumes the
        // action.
        etSearch.setOnEditorActionListener { _, _, _ ->
            key = etSearch.text.toString()
            if (TextUtils.isEmpty(key)) {
                Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show()
                return@setOnEditorActionListener false
            } else {
                search()
                return@setOnEditorActionListener true
            }
        }

        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val adapter = HomeAdapter(context)
        // The adapter is fed `MutableList<Any>`, so rows are dispatched by runtime type: services
        // open through the router, merchants open their detail screen, and anything else is
        // ignored.
        adapter.setOnItemClickListener { _, _, position ->
            when (val item = adapter.getItem(position)) {
                is ServiceInfo -> MainRouterImpWrap.startToServiceDetailsPage(adapter.context,item.id)
                is MerchantInfo -> MerchantDetailsActivity.start(adapter.context,item)
                else -> {
                }
            }
        }
        // The local adapter is kept in the field so the request callbacks can replace or append
        // rows later.
        this.adapter = adapter
        adapter.setEmptyView(
            EmptyView(this)
                .setNoData("搜索结果为空")
                .setTransparentBackground()
        )
        findViewById<RecyclerView>(R.id.recycler).adapter = this.adapter

        // After confirmation the stored history is wiped and showHistory() rebuilds the chips,
        // which also hides the delete icon.
        findViewById<ImageView>(R.id.iv_delete_history)?.setOnFastClickListener {
            DialogUtils.showConfirmDialog(context, "确认删除所有搜索历史吗？") {
                CommonManager.deleteSearchHistoryList()
                showHistory()
            }
        }
        // A pull restarts at page 1 through refresh(), and load-more asks for the next page
        // through onLoadMore().
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                onLoadMore()
            }
        })
    }

    override fun initData() {
        // The screen opens in history mode with the stored entries shown as chips.
        showHistory()
    }

    private fun showSearchTypePop(v: View) {
        if (mTypePopup != null) {
            mTypePopup!!.show(v)
            return
        }
        // 创建数据源
        val typeNames: MutableList<String> = ArrayList()
        typeNames.add("服务")
        typeNames.add("服务商")
        val popAdapter = ArrayAdapter(context, R.layout.simple_list_item, typeNames)
        // Position 0 selects type 1 and any other position selects type 2, updating the label to
        // match. With a key present, search() restarts at page 1, so the list is replaced by the
        // other type's results.
        val listener = AdapterView.OnItemClickListener { parent, view, position, id ->
            if (position == 0) {
                type = 1
                headerView.findViewById<TextView>(R.id.tv_type).text = "服务"
            } else {
                type = 2
                headerView.findViewById<TextView>(R.id.tv_type).text = "服务商"
            }
            mTypePopup?.dismiss()
            if (!TextUtils.isEmpty(key)) {
                search()
            }
        }
        // The list popup is 100dp wide with a 300dp height, opens below the anchor when possible,
        // and is offset 5dp when it has to show above.
        mTypePopup = QMUIPopups.listPopup(
            context,
            QMUIDisplayHelper.dp2px(context, 100),
            QMUIDisplayHelper.dp2px(context, 300),
            popAdapter, listener
        )
            .animStyle(QMUINormalPopup.ANIM_AUTO)
            .preferredDirection(QMUINormalPopup.DIRECTION_BOTTOM)
            .shadow(true)
            .offsetYIfTop(QMUIDisplayHelper.dp2px(context, 5))
            .skinManager(QMUISkinManager.defaultInstance(context))
        mTypePopup!!.show(v)
    }

    /**
     * Rebuilds all chips from the stored history each time it runs, after each search and after a
     * delete, so the chips follow the stored order.
     */
    fun showHistory() {
        val list = CommonManager.getSearchHistoryList()
        // Old chips are removed first; otherwise each call would add a duplicate set.
        findViewById<QMUIFloatLayout>(R.id.fl_history)?.removeAllViews()
        if (list.isNotEmpty()) {
            isShowDelete = true
            findViewById<ImageView>(R.id.iv_delete_history).visibility = View.VISIBLE
            val px2 = DisplayUtils.dip2px(context, 2f)
            val px11 = DisplayUtils.dip2px(context, 11f)
            for (str in list) {
                val view = QMUISpanTouchFixTextView(context)
                view.textSize = 12f
                view.setTextColor(ContextCompat.getColor(context, R.color.color_434b61))
                view.setPadding(px11, px11, px11, px11)
                view.text = str
                view.setBackgroundColor(Color.WHITE)
                view.setRadius(px2)
                // A chip tap makes its text the key and calls search(true), which also writes the
                // text into the box.
                view.setOnClickListener {
                    key = str
                    search(true)
                }
                findViewById<QMUIFloatLayout>(R.id.fl_history).addView(view)
            }
        } else {
            isShowDelete = false
            findViewById<ImageView>(R.id.iv_delete_history).visibility = View.GONE
        }
    }

    /**
     * 切换为搜索历史显示
     */
    private fun switchToHistoryStatus() {
        findViewById<TextView>(R.id.tv_history_title).text = "搜索历史"
        // Restores the delete icon only if the last history load had entries.
        findViewById<ImageView>(R.id.iv_delete_history).visibility = if (isShowDelete) View.VISIBLE else View.GONE
        findViewById<FrameLayout>(R.id.layout_content).visibility = View.GONE
    }

    /**
     * 切换为搜索结果模式，若变更标题为关键字则isSetText传true
     */
    private fun switchToSearchStatus(isSetText: Boolean = false) {
        findViewById<TextView>(R.id.tv_history_title).text = "搜索结果"
        findViewById<ImageView>(R.id.iv_delete_history).visibility = View.GONE
        if (isSetText) {
            // Setting a non-empty key here does not flip back to history mode, because
            // afterTextChanged switches only on empty text.
            etSearch.setText(key)
            etSearch.clearFocus()
        }
        findViewById<FrameLayout>(R.id.layout_content).visibility = View.VISIBLE
    }

    /**
     * 执行搜索
     */
    private fun search(isSetText: Boolean = false) {
        //搜索历史
        CommonManager.addSearchHistory(key)
        // The term is saved before showHistory(), so the new entry already appears among the
        // chips.
        showHistory()
        switchToSearchStatus(isSetText)
        // The keyboard is hidden and the loading view is shown before the request starts; the
        // success and failure callbacks hide that view again.
        SoftKeyBoardUtils.hideSoftKeyboard(this, listOf(etSearch))
        findViewById<EmptyView>(R.id.empty_view)?.setLoading()
        refresh()
    }

    fun refresh() {
        // Resetting to 1 makes the callback replace the adapter contents instead of appending.
        pageNum = 1
        getData()
    }

    private fun onLoadMore() {
        // The page index is increased before the request, so a failure must undo it; onFailed does
        // that.
        pageNum++
        getData()
    }

    private fun getData() {
        // Any type other than 1 goes to the merchant endpoint.
        if (type == 1) {
            getServiceList()
        } else {
            getMerchantList()
        }
    }

    private fun getServiceList() {
        val params = java.util.HashMap<String, String>()
        if (!TextUtils.isEmpty(key)) {
            // The search key is sent only when non-empty, so with an empty key the request carries
            // paging and location alone.
            params["searchKey"] = key!!
        }
        params["pageNum"] = pageNum.toString()
        params["pageSize"] = Constants.PAGE_SIZE.toString()

        val selectLocation = CommonManager.getSelectLocation()
        val currentLocation = CommonManager.getCurrentLocation()
        // A chosen location takes precedence over the device location; with neither, no
        // coordinates are sent.
        if (selectLocation != null) {
            params["latitude"] = selectLocation.latitude.toString()
            params["longitude"] = selectLocation.longitude.toString()
        } else if (currentLocation != null) {
            params["latitude"] = currentLocation.latitude.toString()
            params["longitude"] = currentLocation.longitude.toString()
        }
        // withLifecycle(this) ties the request to this activity's lifecycle.
        commonApi.getServiceList(params).withLifecycle(this).request(object : HttpCallback<PageBean<ServiceInfo>?> {
            override fun onSucceed(t: PageBean<ServiceInfo>?) {
                // The list stays empty when the body or its data is null or empty, and an empty
                // first page shows the adapter's empty view.
                val list = mutableListOf<Any>()
                if (t != null) {
                    if (t.data?.isNotEmpty() == true) {
                        list.addAll(t.data!!)
                    }
                }
                // Page 1 replaces all rows and later pages append. For example, after refresh() a
                // result of 5 items replaces whatever was shown before.
                if (pageNum == 1) {
                    adapter?.setNewInstance(list)
                } else {
                    adapter?.addData(list)
                }
                // Load-more stays on only after a full page. For example, if PAGE_SIZE were 10, a
                // page of 10 keeps it on and a page of 7 turns it off.
                if (list.size >= Constants.PAGE_SIZE) {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(true)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(false)
                }
                // Both refresh and load-more are finished, because this callback does not know
                // which gesture started the request.
                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
                findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
            }

            // Failure disables load-more and ends both gestures as failed. Page 3 failing drops
            // pageNum to 2, so the next load-more asks for 3 again; page 1 stays at 1.
            override fun onFailed(apiException: ApiException) {
                super.onFailed(apiException)
                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(false)
                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh(false)
                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore(false)
                if (pageNum > 1) pageNum--
                findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
            }
        })
    }

    /**
     * Uses the same parameters, location choice and paging rules as getServiceList(), but calls
     * the merchant endpoint and receives MerchantInfo rows.
     */
    private fun getMerchantList() {
        val params = java.util.HashMap<String, String>()
        if (!TextUtils.isEmpty(key)) {
            params["searchKey"] = key!!
        }
        params["pageNum"] = pageNum.toString()
        params["pageSize"] = Constants.PAGE_SIZE.toString()

        val selectLocation = CommonManager.getSelectLocation()
        val currentLocation = CommonManager.getCurrentLocation()
        if (selectLocation != null) {
            params["latitude"] = selectLocation.latitude.toString()
            params["longitude"] = selectLocation.longitude.toString()
        } else if (currentLocation != null) {
            params["latitude"] = currentLocation.latitude.toString()
            params["longitude"] = currentLocation.longitude.toString()
        }
        commonApi.getMerchantList(params).withLifecycle(this).request(object : HttpCallback<PageBean<MerchantInfo>?> {
            override fun onSucceed(t: PageBean<MerchantInfo>?) {
                val list = mutableListOf<Any>()
                if (t != null) {
                    if (t.data?.isNotEmpty() == true) {
                        list.addAll(t.data!!)
                    }
                }
                // As with services, page 1 replaces the rows and later pages append.
                if (pageNum == 1) {
                    adapter?.setNewInstance(list)
                } else {
                    adapter?.addData(list)
                }
                // Load-more stays on only when a full page of merchants arrived.
                if (list.size >= Constants.PAGE_SIZE) {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(true)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(false)
                }
                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
                findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
            }

            // As with services, the failure path ends both gestures as failed and steps pageNum
            // back unless it is already 1.
            override fun onFailed(apiException: ApiException) {
                super.onFailed(apiException)
                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(false)
                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh(false)
                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore(false)
                if (pageNum > 1) pageNum--
                findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
            }
        })
    }

}
