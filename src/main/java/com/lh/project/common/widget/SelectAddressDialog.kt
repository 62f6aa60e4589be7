/*
 * Shows a bottom popup with three region columns, each backed by its own SelectAddressAdapter for
 * levels 0 to 2. At creation only the first column is filled, from RegionManager's region list.
 * All taps go through onRegionClick, which updates the deeper columns and decides when to report.
 * A listener must be set through setOnSelectAddressListener before the final tap, or the result is
 * dropped.
 */
package com.lh.project.common.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lh.project.common.R
import com.lh.project.common.adapter.SelectAddressAdapter
import com.lh.project.common.entity.SelectAddress
import com.lh.project.common.utils.RegionManager
import com.lxj.xpopup.core.BottomPopupView

/**
 * Province, city and district columns over the regions tree. A tap fills the next column; the
 * pick is reported once a region without children (normally a district) is tapped.
 */
class SelectAddressDialog(context: Context) : BottomPopupView(context) {

    /**
     * One adapter per column, each constructed with its own level index 0, 1 or 2.
     */
    private val adapters = List(3) { SelectAddressAdapter(it) }
    private var onSelectAddressListener: ((SelectAddress) -> Unit)? = null

    fun setOnSelectAddressListener(listener: (SelectAddress) -> Unit) {
        onSelectAddressListener = listener
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_common_select_address

    override fun onCreate() {
        super.onCreate()
        listOf(R.id.recycler_province, R.id.recycler_city, R.id.recycler_district).forEachIndexed { level, id ->
            findViewById<RecyclerView>(id).run {
                layoutManager = LinearLayoutManager(context)
                adapter = adapters[level]
            }
            // Each click listener captures its own level, so onRegionClick knows which column was
            // tapped.
            adapters[level].setOnItemClickListener { _, _, position -> onRegionClick(level, position) }
        }
        adapters[0].setNewInstance(RegionManager.getInstance().regionList.toMutableList())
    }

    private fun onRegionClick(level: Int, position: Int) {
        adapters[level].setSelectPosition(position)
        val children = adapters[level].getSelectRegionsInfo()?.children
        // Example: tapping a province at level 0 clears the selection in levels 1 and 2, fills
        // level 1 with that province's children, and empties level 2.
        for (next in level + 1 until adapters.size) {
            adapters[next].setSelectPosition(-1)
            adapters[next].setNewInstance(if (next == level + 1 && children != null) children.toMutableList() else ArrayList())
        }
        // Returns early only while a deeper column exists and the tapped region has children. A
        // tap in level 2 therefore always reports a result.
        if (level + 1 < adapters.size && !children.isNullOrEmpty()) return
        // A column with no selection contributes an empty string. For example, a childless
        // province is reported as (province, "", "").
        val names = adapters.map { it.getSelectRegionsInfo()?.region_name ?: "" }
        onSelectAddressListener?.invoke(SelectAddress(names[0], names[1], names[2]))
        dismiss()
    }
}
