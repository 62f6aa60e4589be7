/*
 * Binds each WorkInfo to one item_work_normal_view row: convert maps the integer status to a label
 * colour and text, shows the start button only for statuses 2, 3 and 4, then fills the price,
 * name, company, time, address and contact fields, putting defaults in place of null values.
 */
package com.lh.project.work.ui.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lh.project.common.entity.WorkInfo
import com.lh.project.work.R
import com.qmuiteam.qmui.layout.QMUIButton

class WorkPageAdapter : BaseQuickAdapter<WorkInfo, BaseViewHolder>(R.layout.item_work_normal_view) {

    /**
     * Runs for every bound row, including reused holders, so each status branch sets the button's
     * visibility itself; otherwise a button made visible for a status-2 row would stay shown when
     * the holder is reused for a status-1 row.
     */
    override fun convert(holder: BaseViewHolder, item: WorkInfo) {
        val tvStatus = holder.getView<TextView>(R.id.tv_status)
        val btStart = holder.getView<QMUIButton>(R.id.bt_start)
        when (item.status) {
            1 -> {
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.text_hint_color))
                tvStatus.text = "待接单"
                btStart.visibility = View.GONE
            }
            -1 -> {
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.color_ff503d))
                tvStatus.text = "已拒单"
                btStart.visibility = View.GONE
            }
            2, 3, 4 -> {
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.color_3366ff))
                tvStatus.text = "待服务"
                // Only this branch styles the button; the other branches hide it, so they need not
                // reset its colours.
                btStart.setBackgroundColor(ContextCompat.getColor(context, R.color.color_3366ff))
                btStart.setTextColor(ContextCompat.getColor(context, R.color.white))
                btStart.text = "开始服务"
                btStart.visibility = View.VISIBLE
            }
            5 -> {
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.color_ff8f00))
                tvStatus.text = "服务中"
                btStart.visibility = View.GONE
            }
            6 -> {
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.color_79d633))
                tvStatus.text = "待评价"
                btStart.visibility = View.GONE
            }
            7 -> {
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.text_hint_color))
                tvStatus.text = "已评价"
                btStart.visibility = View.GONE
            }
            else -> {
                tvStatus.text = "已取消"
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.text_hint_color))
                btStart.visibility = View.GONE
            }
        }
        // A null orderFee prints the placeholder after the currency sign, so null gives 价格：￥待定 and
        // 120 gives 价格：￥120.
        holder.setText(R.id.tv_price, "价格：￥${item.orderFee ?: "待定"}")
        holder.setText(R.id.tv_name, item.serviceName)
        holder.setText(R.id.tv_company, item.merchantName ?: "未知")
        // updateTime comes first, then createTime, separated by one space; nulls become empty, so
        // two nulls leave a single space.
        holder.setText(R.id.tv_time, "${item.updateTime ?: ""} ${item.createTime ?: ""}")
        holder.setText(R.id.tv_location, item.completeAddress)
        // A null name or phone becomes empty, so if both are null only the full-width brackets
        // remain.
        holder.setText(R.id.tv_contact, "${item.contactName ?: ""}（${item.contactPhone ?: ""}）")
    }
}
