/*
 * Feeds a mixed home list to four item providers. Each element's runtime class picks a view type,
 * and each provider registered in init renders the one type it reports. Strings become titles, and
 * anything unrecognised also falls back to the title type, whose provider shows a fallback text
 * for non-strings.
 */
package com.lh.project.common.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.lh.project.common.adapter.provide.HomeCategoryProvider
import com.lh.project.common.adapter.provide.HomeMerchantProvider
import com.lh.project.common.adapter.provide.HomeServiceProvider
import com.lh.project.common.adapter.provide.HomeTitleProvider
import com.lh.project.common.entity.CategoryInfo
import com.lh.project.common.entity.MerchantInfo
import com.lh.project.common.entity.ServiceInfo

class HomeAdapter(context: Context, isHome: Boolean = true) :
    BaseProviderMultiAdapter<Any>() {

    companion object {
        const val TYPE_TITLE = 0x01
        const val TYPE_CATEGORY = 0x02
        const val TYPE_SERVICE = 0x03
        const val TYPE_MERCHANT = 0x04
    }

    init {
        addItemProvider(HomeTitleProvider())
        addItemProvider(HomeCategoryProvider())
        // isHome goes only to the service and merchant providers, which use it for padding and
        // distance display.
        addItemProvider(HomeServiceProvider(context, isHome))
        addItemProvider(HomeMerchantProvider(context, isHome))
    }

    override fun getItemType(data: List<Any>, position: Int): Int {
        return when (data[position]) {
            is String -> TYPE_TITLE
            is CategoryInfo -> TYPE_CATEGORY
            is ServiceInfo -> TYPE_SERVICE
            is MerchantInfo -> TYPE_MERCHANT
            else -> TYPE_TITLE
        }
    }
}
