/*
 * Lists merchants by name and marks the one whose id equals the stored merchantId. Every row shows
 * the same fixed detail caption with a right arrow icon.
 */
package com.lh.project.main.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lh.project.common.entity.MerchantInfo
import com.lh.project.main.R

class MyMerchantAdapter : BaseQuickAdapter<MerchantInfo, BaseViewHolder>(R.layout.item_main_my_merchant) {
    /**
     * With the default 0, only a merchant whose id is 0 is marked.
     */
    private var merchantId: Int = 0

    /**
     * Only stores the id and does not notify, so rows already bound keep their old mark until the
     * caller refreshes the adapter.
     */
    fun setSelectMerchantId(merchantId: Int) {
        this.merchantId = merchantId
    }

    override fun convert(holder: BaseViewHolder, item: MerchantInfo) {
        holder.setText(R.id.tv_name, item.merchantName)
        val tvDesc = holder.getView<TextView>(R.id.tv_desc)
        holder.setVisible(R.id.tv_select,merchantId==item.id)
        tvDesc.text="查看详情"
        tvDesc.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.icon_main_right_arrow_blank,0)
    }
}
