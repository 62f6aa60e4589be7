/*
 * Shows a two-level service category browser beside a paged, pull-to-refresh list of merchants.
 * The category list is fetched once, split into roots and children, and shown as a vertical root
 * list plus a child strip that can expand into a grid. Each category pick, refresh or load-more
 * reads the shared rootCategoryId, categoryId and pageNum fields, and the merchant response either
 * replaces or extends the bottom list. A category asked for through filterService before the
 * categories arrive is held in mCategoryInfo and applied once createCategoryList runs.
 */
package com.lh.project.service.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lh.project.common.adapter.HomeAdapter
import com.lh.project.common.business.HttpCallback
import com.lh.project.common.constants.Constants
import com.lh.project.common.entity.CategoryInfo
import com.lh.project.common.entity.MerchantInfo
import com.lh.project.common.entity.PageBean
import com.lh.project.common.entity.ServiceInfo
import com.lh.project.common.listener.ServiceAction
import com.lh.project.common.net.exception.ApiException
import com.lh.project.common.router.main.wrap.MainRouterImpWrap
import com.lh.project.common.router.user.wrap.UserRouterImpWrap
import com.lh.project.common.utils.CommonManager
import com.lh.project.common.widget.EmptyView
import com.lh.project.core.base.BaseFragment
import com.lh.project.core.utils.DisplayUtils
import com.lh.project.common.ext.commonApi
import com.lh.project.common.ext.withLifecycle
import com.lh.project.service.R
import com.lh.project.service.ext.serviceApi
import com.lh.project.service.ui.adapter.ServiceLeftAdapter
import com.lh.project.service.ui.adapter.ServiceRightTopAdapter
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * Fragment that also serves as a ServiceAction, so other screens can call filterService to jump
 * straight to a category.
 */
class ServiceFragment : BaseFragment(), ServiceAction {
    /**
     * Becomes true only when createCategoryList finds at least one root category; filterService
     * checks it to decide whether to apply a category now or store it.
     */
    private var isCategoryListLoaded: Boolean = false
    /**
     * Holds the latest category passed to filterService before loading finished; a later call
     * replaces an earlier one, and it is cleared once applied.
     */
    private var mCategoryInfo: CategoryInfo? = null
    private var leftAdapter: ServiceLeftAdapter? = null
    private var rightTopAdapter: ServiceRightTopAdapter? = null
    private var adapter: HomeAdapter? = null
    /**
     * Id of the selected root category, sent as rootCategoryId on every list request.
     */
    private var rootCategoryId = 0
    /**
     * Id of the selected child category; 0 matches the synthetic "全部" entry that
     * createCategoryList puts first in every child list.
     */
    private var categoryId = 0
    /**
     * Page to request next; refresh resets it to 1 and onLoadMore increments it before the request
     * is sent.
     */
    private var pageNum = 1

    companion object {
        fun instance(): ServiceFragment {
            return ServiceFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_service
    }

    override fun initView() {
        val tvSearch = view!!.findViewById<QMUISpanTouchFixTextView>(R.id.tv_search)
        val searchLayoutParams = tvSearch.layoutParams
        val searchMarginParams =
            if (searchLayoutParams is ConstraintLayout.LayoutParams) searchLayoutParams else null
        // The top margin is 10dp plus the status bar height, which keeps the search box below the
        // status bar; the margins change only when the view sits in a ConstraintLayout.
        val top = DisplayUtils.dip2px(context, 10f)
        val start = DisplayUtils.dip2px(context, 20f)
        val topOffset = top + DisplayUtils.getStatusBarHeight(context)
        searchMarginParams?.setMargins(
            start,
            topOffset,
            start,
            0
        )

        view!!.findViewById<RecyclerView>(R.id.recycler_left)
            .layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        leftAdapter = ServiceLeftAdapter()
        // Choosing a root swaps the child strip to that root's children and selects index 0, the
        // "全部" entry, which is why categoryId goes back to 0 before the list reloads.
        leftAdapter?.setOnItemClickListener { adapter, _, position ->
            val item = (adapter as ServiceLeftAdapter).getItem(position)
            val items = item.childList
            adapter.changeSelectPosition(position)
            rightTopAdapter?.setNewInstance(items)
            rightTopAdapter?.changeSelectPosition(0)
            rootCategoryId = item.id
            categoryId = 0
            // Passing true only collapses an expanded grid; it never expands the strip.
            expandOrCollapse(true)
            refresh()
        }
        view!!.findViewById<RecyclerView>(R.id.recycler_left).adapter = leftAdapter

        view!!.findViewById<RecyclerView>(R.id.recycler_right_top)
            .layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rightTopAdapter = ServiceRightTopAdapter()
        // Choosing a child keeps the current root and narrows the list to that child's id;
        // position 0 gives id 0, the "全部" entry.
        rightTopAdapter?.setOnItemClickListener { adapter, _, position ->
            categoryId = (adapter as ServiceRightTopAdapter).getItem(position).id
            adapter.changeSelectPosition(position)
            expandOrCollapse(true)
            refresh()
        }
        view!!.findViewById<RecyclerView>(R.id.recycler_right_top).adapter = rightTopAdapter

        view!!.findViewById<RecyclerView>(R.id.recycler_right_bottom)
            .layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = HomeAdapter(requireContext(), false)
        // The bottom list can hold both ServiceInfo and MerchantInfo rows, so the click handler
        // branches on the row's runtime type; any other type is ignored.
        adapter?.setOnItemClickListener { adapter, _, position ->
            val obj = (adapter as HomeAdapter).getItem(position)
            if (obj is ServiceInfo) {
                MainRouterImpWrap.startToServiceDetailsPage(adapter.context, obj.id)
            } else if (obj is MerchantInfo) {
                MainRouterImpWrap.startToMerchantDetailsPage(adapter.context, obj)
            }
        }
        adapter?.setEmptyView(
            EmptyView(requireContext())
                .setTransparentBackground()
                .setNoData()
        )
        view!!.findViewById<RecyclerView>(R.id.recycler_right_bottom).adapter = adapter

        view!!.findViewById<QMUISpanTouchFixTextView>(R.id.tv_search).setOnClickListener {
            MainRouterImpWrap.startToSearchPage(requireContext())
        }
        // The expand icon and the mask both call with no argument, so each acts as a toggle.
        view!!.findViewById<ImageView>(R.id.iv_show).setOnClickListener {
            expandOrCollapse()
        }
        view!!.findViewById<View>(R.id.v_right_mask).setOnClickListener {
            expandOrCollapse()
        }

        // Retrying from the empty view fetches the category list again, which goes on to reload
        // the merchant list.
        view!!.findViewById<EmptyView>(R.id.empty_view)?.setLoadListener {
            getCategoryList()
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshLoadMoreListener(
            object :
                OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    refresh()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    this@ServiceFragment.onLoadMore()
                }
            })
    }

    /**
     * iv_show being visible marks the collapsed state. Example: collapsed and called with no
     * argument, the strip becomes a 4-column grid 135dp tall and the mask appears; called again,
     * the first branch is skipped because iv_show is gone, and the strip returns to a horizontal
     * row 40dp tall.
     */
    private fun expandOrCollapse(isCollapse: Boolean = false) {
        val layoutTopParams = view!!.findViewById<LinearLayout>(R.id.layout_top).layoutParams
        val marginLayoutParams =
            if (layoutTopParams is ConstraintLayout.LayoutParams) layoutTopParams else null

        var handled = false
        // With isCollapse true this expand branch is skipped, so category clicks can only
        // collapse.
        if (!isCollapse) {
            if (view?.findViewById<ImageView>(R.id.iv_show)?.visibility == View.VISIBLE) {
                view?.findViewById<ImageView>(R.id.iv_show)?.visibility = View.GONE
                view?.findViewById<View>(R.id.v_right_mask)?.visibility = View.VISIBLE
                rightTopAdapter?.switchGrid(true)
                view!!.findViewById<RecyclerView>(R.id.recycler_right_top)
                    .layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
                marginLayoutParams?.height = DisplayUtils.dip2px(context, 135f)
                handled = true
            }
        }
        if (!handled) {
            // Already collapsed: nothing to change
            if (view?.findViewById<ImageView>(R.id.iv_show)?.visibility == View.VISIBLE) {
                return
            }
            view?.findViewById<ImageView>(R.id.iv_show)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.v_right_mask)?.visibility = View.GONE
            rightTopAdapter?.switchGrid(false)
            view!!.findViewById<RecyclerView>(R.id.recycler_right_top)
                .layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            marginLayoutParams?.height = DisplayUtils.dip2px(context, 40f)
        }
        // Assigning the params back makes the new height take effect.
        view?.findViewById<LinearLayout>(R.id.layout_top)?.layoutParams = marginLayoutParams
    }

    override fun initData() {
        getCategoryList()
    }

    /**
     * On an empty or failed result, isCategoryListLoaded stays false, so filterService keeps
     * deferring requests instead of matching against an empty list.
     */
    private fun getCategoryList() {
        serviceApi
            .getCategoryList()
            .withLifecycle(this)
            .request(object : HttpCallback<List<CategoryInfo>> {
                override fun onSucceed(t: List<CategoryInfo>?) {
                    if (t.isNullOrEmpty()) {
                        isCategoryListLoaded = false
                        view?.findViewById<EmptyView>(R.id.empty_view)?.setNoData("未获取到分类信息")
                    } else {
                        // Non-empty input does not guarantee success: createCategoryList can still
                        // find no roots and show the no-data state.
                        createCategoryList(t)
                    }
                }

                override fun onFailed(apiException: ApiException) {
                    super.onFailed(apiException)
                    view?.findViewById<EmptyView>(R.id.empty_view)?.setLoadFail()
                    isCategoryListLoaded = false
                }
            })
    }

    /**
     * Builds the tree in two passes so children are attached even when they come before their root
     * in the list. Example: for A(id 1, parent 0), B(id 5, parent 1) and C(id 9, parent 5), roots
     * is [A] and A's children are [全部(0), B]; C matches no root and is not shown.
     */
    private fun createCategoryList(t: List<CategoryInfo>) {
        val roots = ArrayList<CategoryInfo>()
        for (item in t) {
            if (item.parentId == 0) {
                roots.add(item)
                val items = ArrayList<CategoryInfo>()
                // The synthetic "全部" child has id 0, so picking it sends categoryId 0 and lists
                // the whole root.
                val cItem = CategoryInfo().apply {
                    categoryName = "全部"
                    parentId = item.id
                    id = 0
                }
                items.add(cItem)
                item.childList = items
            }
        }
        for (item in roots) {
            // This cast holds because the first loop gave every root in roots its own ArrayList.
            val items = item.childList as MutableList
            for (child in t) {
                // The parentId > 0 test keeps roots from being added as children, and the id test
                // picks only direct children of this root.
                if (child.parentId > 0 && child.parentId == item.id) {
                    items.add(child)
                }
            }
        }
        if (roots.isNotEmpty()) {
            isCategoryListLoaded = true
            // The selection index is set before the data is replaced, so the new rows are bound
            // with the first root already marked.
            leftAdapter?.changeSelectPosition(0, false)
            leftAdapter?.setNewInstance(roots)
            // A category requested earlier takes precedence over the default first root; it is
            // cleared after use so a later reload falls back to the first root.
            if (mCategoryInfo != null) {
                filterService(mCategoryInfo!!)
                mCategoryInfo = null
            } else {
                rightTopAdapter?.changeSelectPosition(0, false)
                rightTopAdapter?.setNewInstance(roots[0].childList)
                rootCategoryId = roots[0].id
                categoryId = 0
                refresh()
            }
        } else {
            view?.findViewById<EmptyView>(R.id.empty_view)?.setNoData("未获取到分类信息")
            isCategoryListLoaded = false
        }
    }

    /**
     * Starts again from page 1; on success the list's contents are replaced instead of appended.
     */
    private fun refresh() {
        pageNum = 1
        getData()
    }

    /**
     * Increments the page before fetching; a failed fetch lowers it again so the same page is
     * retried next time.
     */
    private fun onLoadMore() {
        pageNum++
        getData()
    }

    /**
     * Both refresh and load-more come through here, and only the merchant list is requested.
     */
    private fun getData() {
        getMerchantList()
    }

    private fun getServiceList() {
        val params: HashMap<String, String> = HashMap()
        params["rootCategoryId"] = (rootCategoryId).toString()
        params["categoryId"] = (categoryId).toString()
        params["pageNum"] = (pageNum).toString()
        params["pageSize"] = Constants.PAGE_SIZE.toString()
        params["merchantId"] = CommonManager.getMerchantId().toString()
        val selectAddress = CommonManager.getSelectLocation()
        val currentAddress = CommonManager.getCurrentLocation()
        if (selectAddress != null) {
            params["latitude"] = (selectAddress.latitude).toString()
            params["longitude"] = (selectAddress.longitude).toString()
        } else if (currentAddress != null) {
            params["latitude"] = (currentAddress.latitude).toString()
            params["longitude"] = (currentAddress.longitude).toString()
        }
        commonApi.getServiceList(params)
            .withLifecycle(this)
            .request(object : HttpCallback<PageBean<ServiceInfo>> {
                override fun onSucceed(t: PageBean<ServiceInfo>?) {
                    val items = ArrayList<Any>()
                    val results = t?.data
                    if (results.isNullOrEmpty().not()) {
                        items.addAll(results!!)
                    }
                    if (pageNum == 1) {
                        adapter?.setNewInstance(items)
                    } else {
                        adapter?.addData(items)
                    }
                    if (items.size >= Constants.PAGE_SIZE) {
                        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                            ?.setEnableLoadMore(true)
                    } else {
                        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                            ?.setEnableLoadMore(false)
                    }
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
                    view?.findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
                }

                override fun onFailed(apiException: ApiException) {
                    super.onFailed(apiException)
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                        ?.setEnableLoadMore(false)
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                        ?.finishRefresh(false)
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                        ?.finishLoadMore(false)
                    if (pageNum > 1) {
                        pageNum--
                    }
                    view?.findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
                }
            })
    }

    private fun getMerchantList() {
        val params: HashMap<String, String> = HashMap()
        // Every request sends the current root and child ids and the page number, so changing a
        // category and calling refresh is enough to reload the filtered list.
        params["rootCategoryId"] = (rootCategoryId).toString()
        params["categoryId"] = (categoryId).toString()
        params["pageNum"] = (pageNum).toString()
        params["pageSize"] = Constants.PAGE_SIZE.toString()
        // This account does not send its location
        if ("13000000000" != UserRouterImpWrap.getUserInfo()?.userAccount) {
            // A selected location is used before the current one; when neither is set, latitude
            // and longitude are not sent.
            val selectAddress = CommonManager.getSelectLocation()
            val currentAddress = CommonManager.getCurrentLocation()
            if (selectAddress != null) {
                params["latitude"] = (selectAddress.latitude).toString()
                params["longitude"] = (selectAddress.longitude).toString()
            } else if (currentAddress != null) {
                params["latitude"] = (currentAddress.latitude).toString()
                params["longitude"] = (currentAddress.longitude).toString()
            }
        }
        commonApi.getMerchantList(params).withLifecycle(this)
            .request(object : HttpCallback<PageBean<MerchantInfo>> {
                // One callback serves both refresh and load-more, which is why it ends both the
                // refresh and the load-more animation.
                override fun onSucceed(t: PageBean<MerchantInfo>?) {
                    val items = ArrayList<Any>()
                    val results = t?.data
                    if (results.isNullOrEmpty().not()) {
                        items.addAll(results!!)
                    }
                    // Page 1 replaces the adapter's data, showing the adapter's own empty view
                    // when there are no results; later pages are appended.
                    if (pageNum == 1) {
                        adapter?.setNewInstance(items)
                    } else {
                        adapter?.addData(items)
                    }
                    // A page with fewer than PAGE_SIZE rows is taken as the last one, so load-more
                    // is switched off until the next full page.
                    if (items.size >= Constants.PAGE_SIZE) {
                        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                            ?.setEnableLoadMore(true)
                    } else {
                        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                            ?.setEnableLoadMore(false)
                    }
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
                    // The layout's empty view is hidden once a list response arrives, since from
                    // then on the adapter's empty view shows the no-data state.
                    view?.findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
                }

                // Load-more is switched off on failure, so only a pull to refresh starts a new
                // request.
                override fun onFailed(apiException: ApiException) {
                    super.onFailed(apiException)
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                        ?.setEnableLoadMore(false)
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                        ?.finishRefresh(false)
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                        ?.finishLoadMore(false)
                    // Rolls back the increment made by onLoadMore. Example: a failed request for
                    // page 3 puts pageNum back to 2, and the next load-more asks for page 3 again;
                    // page 1 is never lowered.
                    if (pageNum > 1) {
                        pageNum--
                    }
                    view?.findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
                }
            })
    }

    /**
     * Before categories are loaded the request is stored in mCategoryInfo; afterwards it is
     * matched against the loaded roots. A root (parentId 0) selects itself with "全部"; any other
     * category selects its parent root and then itself inside that root's children. A category
     * that matches no loaded root changes nothing.
     */
    override fun filterService(categoryInfo: CategoryInfo) {
        if (isCategoryListLoaded) {
            leftAdapter?.data?.forEachIndexed { index, item ->
                if (categoryInfo.parentId == 0) {
                    if (item.id == categoryInfo.id) {
                        leftAdapter?.changeSelectPosition(index)
                        rightTopAdapter?.setNewInstance(item.childList)
                        rightTopAdapter?.changeSelectPosition(0)
                        rootCategoryId = item.id
                        categoryId = 0
                        refresh()
                    }
                } else {
                    if (item.id == categoryInfo.parentId) {
                        leftAdapter?.changeSelectPosition(index)
                        // Both start at 0, so a child id not found under its parent falls back to
                        // the "全部" entry at position 0. Example: parent 1 with children [全部(0),
                        // B(5)] and a request for id 5 gives position 1 and categoryId 5.
                        var selectPosition = 0
                        var selectId = 0
                        item.childList?.forEachIndexed { cIndex, cItem ->
                            if (cItem.id == categoryInfo.id) {
                                selectId = cItem.id
                                selectPosition = cIndex
                            }
                        }
                        rightTopAdapter?.setNewInstance(item.childList)
                        rightTopAdapter?.changeSelectPosition(selectPosition)
                        rootCategoryId = item.id
                        categoryId = selectId
                        refresh()
                    }
                }
            }
        } else {
            // Only the latest request is kept; createCategoryList applies it once the categories
            // arrive.
            mCategoryInfo = categoryInfo
        }
    }
}
