/*
 * Loads the region list from the regions.json asset through GsonManager once per instance and then
 * serves it from memory. initData loads it eagerly, and reading regionList loads it on first use.
 * One shared instance is created on demand by the companion.
 */
package com.lh.project.common.utils

import com.lh.project.common.entity.RegionsInfo
import com.lh.project.core.utils.ContextManager

class RegionManager {

    /**
     * Set before parsing, so an empty or failed parse is not retried.
     */
    private var isDataLoaded: Boolean = false

    private val mutableRegionList = mutableListOf<RegionsInfo>()

    /**
     * Exposes the backing mutable list typed as read-only.
     */
    val regionList: List<RegionsInfo>
        get() {
            preprocessingData()
            return mutableRegionList
        }

    fun initData() {
        preprocessingData()
    }

    /**
     * 预处理地址数据
     */
    private fun preprocessingData() {
        if (!isDataLoaded) {
            isDataLoaded = true
            val json = AssetsFileUtil.readStringByAssets(ContextManager.context, "regions.json")
            val list = GsonManager.jsonToList(json, RegionsInfo::class.java)
            mutableRegionList.clear()
            if (!list.isNullOrEmpty()) {
                mutableRegionList.addAll(list)
            }
        }
    }

    companion object {
        private var instance: RegionManager? = null
            /**
             * Double-checked creation under the class lock; the JvmName keeps this getter from
             * clashing with getInstance() on the JVM.
             */
            @JvmName("getInstanceField") get() {
                if (field == null) {
                    synchronized(RegionManager::class.java) {
                        if (field == null) {
                            field = RegionManager()
                        }
                    }
                }
                return field
            }

        @JvmStatic
        @Synchronized
        fun getInstance(): RegionManager {
            // The getter above creates the instance first, so the !! cannot meet null.
            return instance!!
        }
    }
}
