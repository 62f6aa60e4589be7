/*
 * Binds each WorkInfo order to a list row. The status code chooses the label, its colour, and
 * whether the action button shows and how it is styled. The rest of the row comes from the
 * service, merchant, time, address and staff fields. convert runs on every bind of a reused
 * holder, so each branch sets the button's visibility and the contact views are shown or hidden
 * explicitly.
 */
package com.lh.project.work.ui.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lh.project.common.entity.WorkInfo
import com.lh.project.work.R
import com.qmuiteam.qmui.layout.QMUIButton

class MyOrderAdapter : BaseQuickAdapter<WorkInfo, BaseViewHolder>(R.layout.item_order_normal_view) {

    override fun convert(holder: BaseViewHolder, item: WorkInfo) {
        val statusTv = holder.getView<TextView>(R.id.tv_status)
        val startBtn = holder.getView<QMUIButton>(R.id.bt_start)
        // Any code not matched below, for example 0 or 8, falls to the else branch and is shown as
        // cancelled.
        when (item.status) {
            //退单
            -1 -> {
                statusTv.setTextColor(ContextCompat.getColor(context, R.color.color_ff503d))
                statusTv.text = "已拒单"
                startBtn.visibility = View.GONE
            }
            //待接单
            1 -> {
                statusTv.setTextColor(ContextCompat.getColor(context, R.color.text_hint_color))
                statusTv.text = "待接单"
                startBtn.visibility = View.GONE
            }
            //待服务(已接单)
            2, 3, 4 -> {
                statusTv.setTextColor(ContextCompat.getColor(context, R.color.text_hint_color))
                statusTv.text = "待服务"
                startBtn.visibility = View.GONE
            }
            //服务中
            5 -> {
                statusTv.setTextColor(ContextCompat.getColor(context, R.color.color_ff8f00))
                statusTv.text = "服务中"
                // Both visible branches restyle the button fully because holders are reused. For
                // example, a row last bound as status 6 (transparent background, blue text) turns
                // solid blue with white text when rebound as status 5.
                startBtn.setBackgroundColor(ContextCompat.getColor(context, R.color.color_3366ff))
                startBtn.setTextColor(ContextCompat.getColor(context, R.color.white))
                startBtn.text = "服务完成"
                startBtn.visibility = View.VISIBLE
            }
            //待评价
            6 -> {
                statusTv.setTextColor(ContextCompat.getColor(context, R.color.color_79d633))
                statusTv.text = "待评价"
                startBtn.setBackgroundColor(Color.TRANSPARENT)
                startBtn.setTextColor(ContextCompat.getColor(context, R.color.color_3366ff))
                startBtn.text = "评价服务"
                startBtn.visibility = View.VISIBLE
            }
            //已评价
            7 -> {
                statusTv.setTextColor(ContextCompat.getColor(context, R.color.text_hint_color))
                statusTv.text = "已评价"
                startBtn.visibility = View.GONE
            }
            //取消
            else -> {
                statusTv.text = "已取消"
                statusTv.setTextColor(ContextCompat.getColor(context, R.color.text_hint_color))
                startBtn.visibility = View.GONE
            }
        }
        holder.setText(R.id.tv_name, item.serviceName)
        // A null merchant name shows 未知.
        holder.setText(R.id.tv_company, item.merchantName ?: "未知")//商家
        // Update time comes first, then creation time, joined by one space. Each null becomes an
        // empty string, so two nulls leave a single space.
        holder.setText(R.id.tv_time, "${item.updateTime ?: ""} ${item.createTime ?: ""}")//更新时间 和 创建时间

        holder.setText(R.id.tv_location, item.completeAddress)//地址
        // Both the staff name and the account must be non-empty. The contact text is then the name
        // followed by the account in full-width brackets.
        if (!TextUtils.isEmpty(item.serviceStaffName) && !TextUtils.isEmpty(item.serviceStaffAccount)) {
            holder.setText(R.id.tv_contact, "${item.serviceStaffName ?: ""}（${item.serviceStaffAccount ?: ""}）")
            // setGone(id, false) makes the view visible again, which is needed when a reused row
            // had hidden it.
            holder.setGone(R.id.tv_contact, false)
            holder.setGone(R.id.iv_call, false)
        } else {
            holder.setGone(R.id.tv_contact, true)
            holder.setGone(R.id.iv_call, true)
        }
    }


}
