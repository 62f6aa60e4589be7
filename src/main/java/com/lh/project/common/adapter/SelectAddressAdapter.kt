/*
 * Lists regions by name and highlights at most one selected row. The selection is a plain position
 * index, so after the data changes it refers to whatever item now sits at that index.
 */
package com.lh.project.common.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lh.project.common.R
import com.lh.project.common.entity.RegionsInfo

class SelectAddressAdapter(val level: Int) :
    BaseQuickAdapter<RegionsInfo, BaseViewHolder>(R.layout.item_common_select_address) {

    private var selectPosition = -1
    fun setSelectPosition(position: Int) {
        selectPosition = position
        // A full rebind is needed because both the old and the new selected rows must be
        // recoloured.
        notifyDataSetChanged()
    }

    /**
     * Returns null for -1 or for any index past the current data, e.g. position 5 with 3 items.
     */
    fun getSelectRegionsInfo(): RegionsInfo? =
        if (selectPosition >= 0 && data.size > selectPosition) data[selectPosition] else null

    override fun convert(holder: BaseViewHolder, item: RegionsInfo) {
        val position = holder.layoutPosition
        val tv_name = holder.getView<TextView>(R.id.tv_name)
        if (position == selectPosition) tv_name.setTextColor(ContextCompat.getColor(context,R.color.color_3366ff))
        else tv_name.setTextColor(ContextCompat.getColor(context,R.color.color_192038))
        tv_name.text = item.region_name
    }
}
