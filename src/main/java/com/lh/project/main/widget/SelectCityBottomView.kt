package com.lh.project.main.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.lh.project.common.entity.RegionsInfo
import com.lh.project.common.entity.SelectAddress
import com.lh.project.main.ui.adapter.SelectCityLinearAdapter
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedBottomRecyclerView

/**
 * Bottom area of the city picker: lists the provinces of the regions tree, a province tap lists
 * its cities and a city tap reports province and city. Back returns from the cities to the
 * provinces.
 */
class SelectCityBottomView(context: Context) : QMUIContinuousNestedBottomRecyclerView(context) {

    private val regionAdapter = SelectCityLinearAdapter(ArrayList())
    private var provinceList: List<RegionsInfo> = ArrayList()
    private var selectProvince: RegionsInfo? = null
    private var onSelectCityListener: ((SelectAddress) -> Unit)? = null

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = regionAdapter
        regionAdapter.setOnItemClickListener { _, _, position ->
            val item = regionAdapter.getItem(position)
            val province = selectProvince
            if (province == null && !item.children.isNullOrEmpty()) {
                selectProvince = item
                regionAdapter.setNewInstance(item.children.toMutableList())
                scrollToPosition(0)
            } else {
                // A province without cities is picked as its own city.
                onSelectCityListener?.invoke(SelectAddress((province ?: item).region_name, item.region_name, ""))
            }
        }
    }

    fun setData(list: List<RegionsInfo>?) {
        provinceList = list ?: ArrayList()
        selectProvince = null
        regionAdapter.setNewInstance(provinceList.toMutableList())
    }

    fun setOnSelectCityListener(listener: (SelectAddress) -> Unit) {
        onSelectCityListener = listener
    }

    /**
     * Returns true when back was used to go from the cities up to the provinces.
     */
    fun onBackPressed(): Boolean {
        if (selectProvince == null) return false
        selectProvince = null
        regionAdapter.setNewInstance(provinceList.toMutableList())
        return true
    }
}
