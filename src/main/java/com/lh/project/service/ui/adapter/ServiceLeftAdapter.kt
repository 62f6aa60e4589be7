/*
 * Draws the left-hand category menu with one row highlighted. convert compares each holder's
 * adapter position with selectPosition, which starts at 0. The selected row gets bold text on a
 * tinted background, and every other row gets plain text on white.
 */
package com.lh.project.service.ui.adapter

import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lh.project.common.entity.CategoryInfo
import com.lh.project.service.R

class ServiceLeftAdapter : BaseQuickAdapter<CategoryInfo, BaseViewHolder>(R.layout.item_service_menu_left) {

    private var selectPosition = 0

    /**
     * Passing false only stores the index without rebinding. The highlight then moves only when
     * rows are bound again, for example when the caller refreshes those rows itself.
     */
    fun changeSelectPosition(position: Int, isNotifyDataSetChange: Boolean = true) {
        selectPosition = position
        if (isNotifyDataSetChange) {
            notifyDataSetChanged()
        }
    }

    override fun convert(holder: BaseViewHolder, item: CategoryInfo) {
        holder.apply {
            val position = adapterPosition
            val tvName = getView<TextView>(R.id.tv_name)
            if (position == selectPosition) {
                tvName.setTextColor(ContextCompat.getColor(context, R.color.color_192038))
                tvName.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f0f5ff))
                tvName.typeface = Typeface.DEFAULT_BOLD
            } else {
                tvName.setTextColor(ContextCompat.getColor(context, R.color.color_66))
                tvName.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                tvName.typeface = Typeface.DEFAULT
            }
            tvName.text = item.categoryName
        }
    }

}
