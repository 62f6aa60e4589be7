/*
 * Binds each feedback entry into a numbered timeline row. The row position sets the number and
 * hides the connector above the first entry and below the last. commentType chooses one of two
 * colour schemes for the content. Any images fill a nine-grid, and tapping one opens the image
 * preview at that index.
 */
package com.lh.project.work.ui.adapter

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lh.project.common.ui.preview.PreviewImageActivity
import com.lh.project.common.widget.nineview.CustomNineGridViewAdapter
import com.lh.project.common.widget.nineview.NineGridView
import com.lh.project.work.R
import com.lh.project.work.entity.OrderFeedbackInfo

class OrderFeedbackListAdapter : BaseQuickAdapter<OrderFeedbackInfo, BaseViewHolder>(R.layout.item_order_feedback) {

    override fun convert(holder: BaseViewHolder, item: OrderFeedbackInfo) {
        // Example with three entries: positions 0, 1, 2 show 1, 2, 3. Row 0 hides line_top and row
        // 2 hides line_bottom, and a single entry hides both.
        val index = holder.layoutPosition
        holder.setText(R.id.tv_index, "${index + 1}")
        holder.setGone(R.id.line_top, index == 0)
        holder.setGone(R.id.line_bottom, ((index + 1) == data.size))
        holder.setText(R.id.tv_title, item.createTime)
        holder.setText(R.id.tv_desc, item.content)
        // commentType 1 gets dark text on white. Any other value gets white text on the blue
        // background.
        if (item.commentType == 1) {
            holder.setTextColor(R.id.tv_desc, ContextCompat.getColor(context, R.color.black_33))
            holder.setBackgroundColor(R.id.layout_content, ContextCompat.getColor(context, R.color.white))
        } else {
            holder.setTextColor(R.id.tv_desc, ContextCompat.getColor(context, R.color.white))
            holder.setBackgroundColor(R.id.layout_content, ContextCompat.getColor(context, R.color.color_3366ff))
        }
        //加載圖片
        val gridImage = holder.getView<NineGridView>(R.id.girdImage)
        // A null or empty image list hides the grid. Visibility is set in both branches because
        // holders are reused.
        if (item.imgList?.isNotEmpty() == true) {
            // A new grid adapter and click listener are created on every bind.
            val adapter = CustomNineGridViewAdapter(context, item.imgList)
            adapter.setOnItemClickListener(object : CustomNineGridViewAdapter.OnItemClickListener {
                override fun onItemClick(context: Context?, nineGridView: NineGridView?, index: Int, imageInfo: MutableList<String>?) {
                    context?.apply {
                        if (imageInfo.isNullOrEmpty().not()) {
                            // Opens the preview with the whole image list and the tapped position,
                            // only when a context was passed and the list is non-empty.
                            PreviewImageActivity.start(this, imageInfo as ArrayList<String>, index)
                        }
                    }
                }
            })
            gridImage.adapter = adapter
            gridImage.visibility = View.VISIBLE
        } else {
            gridImage.visibility = View.GONE
        }

    }


}
