/*
 * Shows services in a four-column grid, and tapping an entry opens the service details page for
 * its id. Data arrives only through refreshData, which swaps a new list into the adapter. It has
 * an effect only after initView has created the adapter.
 */
package com.lh.project.main.ui.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lh.project.common.adapter.HomeAdapter
import com.lh.project.common.entity.ServiceInfo
import com.lh.project.common.router.main.wrap.MainRouterImpWrap
import com.lh.project.common.widget.EmptyView
import com.lh.project.core.base.BaseFragment
import com.lh.project.main.R

class RecommendServiceFragment : BaseFragment() {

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
            var item = adapter.getItem(position) as? ServiceInfo
            item?.run {
                MainRouterImpWrap.startToServiceDetailsPage(adapter.context, item.id)

            }
        }
        // Titles, services and merchants take the whole row, all others a quarter of it
        adapter?.setGridSpanSizeLookup { gridLayoutManager, viewType, _ ->
            when (viewType) {
                HomeAdapter.TYPE_TITLE, HomeAdapter.TYPE_SERVICE, HomeAdapter.TYPE_MERCHANT -> {
                    gridLayoutManager.spanCount
                }
                else -> {
                    // With spanCount 4, 4 / 4 = 1 span, so four of these cells share a row.
                    gridLayoutManager.spanCount / 4
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_chlid).adapter = adapter
        adapter?.setEmptyView(EmptyView(requireContext()).setNoData())
    }

    fun refreshData(serviceList: List<ServiceInfo>) {
        // The input is copied into a new list typed Any, so the adapter's list is never the
        // caller's. An empty input still replaces the content, leaving an empty list.
        val list = arrayListOf<Any>()
        if (serviceList.isNotEmpty()) {
            list.addAll(serviceList)
        }
        adapter?.setNewInstance(list)
    }


    companion object {
        fun instance(): RecommendServiceFragment {
            return RecommendServiceFragment()
        }
    }
}
