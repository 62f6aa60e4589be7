/*
 * Draws the category chips at the top of the right-hand side, with one chip highlighted and a
 * switchable width mode. convert reads selectPosition and isGrid for every bound row. Both setters
 * can therefore call notifyDataSetChanged to apply the change, though it is optional for the
 * selection. The selected chip gets blue text, a blue border and a tinted fill; the others get
 * grey text with a white fill and white border.
 */
package com.lh.project.service.ui.adapter

import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lh.project.common.entity.CategoryInfo
import com.lh.project.service.R
import com.qmuiteam.qmui.layout.QMUIButton

class ServiceRightTopAdapter : BaseQuickAdapter<CategoryInfo, BaseViewHolder>(R.layout.item_service_menu_right_top) {

    private var selectPosition = 0
    /**
     * When true, each chip fills its parent's width; otherwise it wraps its text.
     */
    private var isGrid = false

    /**
     * With false the index is only stored, and rows pick it up the next time they are bound.
     */
    fun changeSelectPosition(position: Int, isNotifyDataSetChange: Boolean = true) {
        selectPosition = position
        if (isNotifyDataSetChange) {
            notifyDataSetChanged()
        }
    }

    fun switchGrid(isGrid: Boolean) {
        this.isGrid = isGrid
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: CategoryInfo) {
        holder.apply {
            val position = adapterPosition
            val qmType = getView<QMUIButton>(R.id.tv_type)
            val layoutParams = qmType.layoutParams
            // Both branches set the width on every bind, so a recycled view never keeps the width
            // from the other mode.
            if (isGrid) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            if (position == selectPosition) {
                qmType.setTextColor(ContextCompat.getColor(context, R.color.color_3366ff))
                qmType.setBackgroundColor(ContextCompat.getColor(context, R.color.color_eef2ff))
                qmType.setBorderColor(ContextCompat.getColor(context, R.color.color_3366ff))
            } else {
                qmType.setTextColor(ContextCompat.getColor(context, R.color.color_434b61))
                qmType.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                qmType.setBorderColor(ContextCompat.getColor(context, R.color.white))
            }
            qmType.text = item.categoryName
        }
    }
}
