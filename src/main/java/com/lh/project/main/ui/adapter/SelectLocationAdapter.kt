/*
 * Binds place results, showing each GDRsq.GDInfo's name and address under a running index number.
 */
package com.lh.project.main.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lh.project.common.entity.GDRsq
import com.lh.project.main.R

class SelectLocationAdapter: BaseQuickAdapter<GDRsq.GDInfo, BaseViewHolder>(R.layout.item_main_select_location){
    override fun convert(holder: BaseViewHolder, item: GDRsq.GDInfo) {
        val position = holder.layoutPosition
        // layoutPosition starts at zero, so the first row shows "1".
        holder.setText(R.id.tv_index,(position+1).toString())
        holder.setText(R.id.tv_company,item.name)
        holder.setText(R.id.tv_location_desc,item.address)

    }
}
