/*
 * Keeps a single-choice list of dates. selectPosition marks the chosen row, convert highlights
 * that row by setting the selected state on its views, and selectDate reads the chosen date back.
 * Setting selectPosition redraws every row, so the old row loses its highlight and the new one
 * gains it.
 */
package com.lh.project.main.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lh.project.common.entity.DateInfo
import com.lh.project.main.R

class ChooseAppointmentDateAdapter : BaseQuickAdapter<DateInfo, BaseViewHolder>(R.layout.item_main_choose_appointment_date) {
    /**
     * -1 means no date is chosen.
     */
    var selectPosition = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    val selectDate: String
        get() {
            // Returns "" for -1 or for a stale index, e.g. selectPosition 5 after the data shrinks
            // to 3 items.
            return if (selectPosition in 0..<data.size) data[selectPosition].date
            else ""
        }

    override fun convert(holder: BaseViewHolder, item: DateInfo) {
        val position = holder.layoutPosition
        val rootLayout = holder.getView<View>(R.id.root_layout)
        val tvDate = holder.getView<TextView>(R.id.tv_date)
        val tvWeek = holder.getView<TextView>(R.id.tv_week)
        // The container and both texts take the same selected flag, so any state-based styling on
        // them follows the one selection.
        rootLayout.isSelected = position == selectPosition
        tvDate.isSelected = position == selectPosition
        tvWeek.isSelected = position == selectPosition
        tvDate.text = item.monthAndDay
        tvWeek.text = item.week
    }
}
