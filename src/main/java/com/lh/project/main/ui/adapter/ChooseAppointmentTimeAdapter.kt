/*
 * Applies the same single-choice pattern to time slots. selectTime returns the chosen TimeInfo, or
 * null when selectPosition is -1 or outside the current data.
 */
package com.lh.project.main.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lh.project.main.R
import com.lh.project.main.entity.TimeInfo

class ChooseAppointmentTimeAdapter : BaseQuickAdapter<TimeInfo, BaseViewHolder>(R.layout.item_main_choose_appointment_time) {
    /**
     * Every assignment re-binds all rows through notifyDataSetChanged, even when the value is
     * unchanged.
     */
    var selectPosition = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    val selectTime: TimeInfo?
        get() {
            return if (selectPosition in 0..<data.size) data[selectPosition]
            else null
        }


    override fun convert(holder: BaseViewHolder, item: TimeInfo) {
        val position = holder.layoutPosition
        val tvTime = holder.getView<TextView>(R.id.tv_time)
        tvTime.isSelected = position == selectPosition
        // Shows the slot as its start and end joined by a hyphen, e.g. 09:00 and 10:00 give
        // "09:00-10:00".
        tvTime.setText(item.startTime + "-" + item.endTime)

    }
}
