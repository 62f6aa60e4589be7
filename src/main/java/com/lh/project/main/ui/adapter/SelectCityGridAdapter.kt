/*
 * Binds each String of the adapter's list as the text of tv_city in one item_main_select_city_grid
 * cell, shown exactly as given.
 */
package com.lh.project.main.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lh.project.main.R

class SelectCityGridAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_main_select_city_grid) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_city, item)
    }
}
