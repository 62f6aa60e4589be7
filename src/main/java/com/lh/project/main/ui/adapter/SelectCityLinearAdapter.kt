/*
 * Shows each RegionsInfo's region_name in a one-line row. The list given to the constructor
 * becomes the adapter's initial data.
 */
package com.lh.project.main.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lh.project.common.entity.RegionsInfo
import com.lh.project.main.R

class SelectCityLinearAdapter(data:MutableList<RegionsInfo>): BaseQuickAdapter<RegionsInfo, BaseViewHolder>(R.layout.item_main_select_city_linear,data) {
    override fun convert(holder: BaseViewHolder, item: RegionsInfo) {
        holder.setText(R.id.tv_city,item.region_name)
    }
}
