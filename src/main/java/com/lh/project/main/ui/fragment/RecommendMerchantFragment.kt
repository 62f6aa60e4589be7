/*
 * Shows merchants in a four-column grid and opens a details page when an entry is tapped. The host
 * passes data through refreshData, which replaces the adapter's whole content. refreshData does
 * nothing until initView has created the adapter. Taps are routed by each item's runtime type, so
 * service entries and merchant entries open different screens.
 */
package com.lh.project.main.ui.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lh.project.common.adapter.HomeAdapter
import com.lh.project.common.entity.MerchantInfo
import com.lh.project.common.entity.ServiceInfo
import com.lh.project.common.router.main.wrap.MainRouterImpWrap
import com.lh.project.common.widget.EmptyView
import com.lh.project.core.base.BaseFragment
import com.lh.project.main.R
import com.lh.project.main.ui.merchant.MerchantDetailsActivity

class RecommendMerchantFragment : BaseFragment() {

    /**
     * Null until initView builds it, so every use goes through a safe call.
     */
    private var adapter: HomeAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_recommend
    }

    override fun initData() {
    }

    override fun initView() {
        val manager = GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_chlid).layoutManager = manager
        adapter = HomeAdapter(requireContext())
        adapter?.setOnItemClickListener { adapter, _, position ->
            var item: Any? = adapter.getItem(position)
            // The list is typed Any, so the branch depends on the item's runtime class, and a tap
            // on any other type does nothing.
            when (item) {
                is ServiceInfo -> {
                    MainRouterImpWrap.startToServiceDetailsPage(adapter.context, item.id)
                }
                is MerchantInfo -> {
                    MerchantDetailsActivity.start(adapter.context, item)
                }
            }
        }
        // Titles, services and merchants take the whole row, all others a quarter of it
        adapter?.setGridSpanSizeLookup { gridLayoutManager, viewType, _ ->
            when (viewType) {
                HomeAdapter.TYPE_TITLE, HomeAdapter.TYPE_SERVICE, HomeAdapter.TYPE_MERCHANT -> {
                    gridLayoutManager.spanCount
                }
                else -> {
                    // The grid has 4 spans, so 4 / 4 = 1 span and four such cells fill a row.
                    gridLayoutManager.spanCount / 4
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.recycler_chlid).adapter = adapter
        adapter?.setEmptyView(EmptyView(requireContext()).setNoData())
    }

    fun refreshData(merchantList: List<MerchantInfo>) {
        // A new list is built on every call, so the adapter never holds the caller's list. An
        // empty input replaces the content with an empty list rather than leaving the old items.
        var list = arrayListOf<Any>()
        if (merchantList.isNotEmpty()) {
            list.addAll(merchantList)
        }
        adapter?.setNewInstance(list)
    }

    companion object {
        fun instance(): RecommendMerchantFragment {
            return RecommendMerchantFragment()
        }
    }
}
