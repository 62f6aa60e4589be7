/*
 * Binds each AddressInfo to an address row: the full address, a default badge, the contact name
 * and phone joined by two spaces, and a label tag.
 */
package com.lh.project.main.ui.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lh.project.common.entity.AddressInfo
import com.lh.project.main.R

class AddressListAdapter: BaseQuickAdapter<AddressInfo, BaseViewHolder>(R.layout.item_main_address) {
    override fun convert(holder: BaseViewHolder, item: AddressInfo) {
        holder.setText(R.id.tv_location, item.completeAddress)
        // setVisible hides the badge but keeps its space, while setGone below removes the label
        // view entirely when item.label is null or empty.
        holder.setVisible(R.id.tv_default,item.isDefaultFlag)
        holder.setText(R.id.tv_class,item.label)
        holder.setGone(R.id.tv_class,TextUtils.isEmpty(item.label))
        holder.setText(R.id.tv_name,item.contactName+"  "+item.contactPhone)
    }
}
