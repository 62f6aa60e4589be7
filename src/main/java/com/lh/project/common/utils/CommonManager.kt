package com.lh.project.common.utils

import android.text.TextUtils
import com.lh.project.common.entity.GDRsq
import com.lh.project.common.entity.MapLocation
import com.lh.project.common.entity.MerchantInfo
import com.tencent.mmkv.MMKV

/**
 * Keeps app-wide values in the default MMKV instance, each under a fixed string key.
 */
object CommonManager {

    /**
     * 商户号id
     */
    @JvmStatic
    fun getMerchantId(): Int {
        val mInfo = getMerchantInfo()
        // 0 when no merchant info has been saved.
        return mInfo?.id ?: 0
    }

    /**
     * 保存商户号信息
     */
    @JvmStatic
    fun saveMerchantInfo(merchantInfo: MerchantInfo) {
        MMKV.defaultMMKV().encode("merchant_info", merchantInfo)
    }

    /**
     * 获取商户号信息
     */
    @JvmStatic
    fun getMerchantInfo(): MerchantInfo? {
        val mmkv = MMKV.defaultMMKV()
        return mmkv.decodeParcelable("merchant_info", MerchantInfo::class.java)
    }

    /**
     * 获取搜索历史
     */
    @JvmStatic
    fun getSearchHistoryList(): MutableList<String> {
        val mmkv = MMKV.defaultMMKV()
        val list = mutableListOf<String>()
        val json = mmkv.decodeString("search_history_list", "")
        // A missing key decodes to an empty string; a null or empty parse result gives an empty
        // list.
        val historyList = GsonManager.jsonToList(json ?: "", String::class.java)
        if (!historyList.isNullOrEmpty()) {
            list.addAll(historyList)
        }
        return list
    }

    /**
     * 添加搜索历史
     */
    @JvmStatic
    fun addSearchHistory(history: String?) {
        if (TextUtils.isEmpty(history)) {
            return
        }
        val historyList = getSearchHistoryList()
        // A repeated entry is moved to the front, not duplicated: adding "b" to [a, b, c] gives
        // [b, a, c].
        if (historyList.contains(history)) {
            historyList.remove(history)
        }
        // Not null here, since null and empty input returned early.
        historyList.add(0, history!!)
        val json = GsonManager.toJson(historyList)
        val mmkv = MMKV.defaultMMKV()
        mmkv.encode("search_history_list", json)
    }

    /**
     * 删除搜索历史
     */
    @JvmStatic
    fun deleteSearchHistoryList() {
        val mmkv = MMKV.defaultMMKV()
        mmkv.remove("search_history_list")
    }

    /**
     * 保存当前选择的位置
     */
    @JvmStatic
    fun saveSelectLocation(gdInfo: GDRsq.GDInfo) {
        MMKV.defaultMMKV().encode("select_location_info", gdInfo)
    }

    /**
     * 获取当前选择的位置
     */
    @JvmStatic
    fun getSelectLocation(): GDRsq.GDInfo? {
        val mmkv = MMKV.defaultMMKV()
        return mmkv.decodeParcelable("select_location_info", GDRsq.GDInfo::class.java)
    }

    /**
     * 保存当前定位信息
     */
    @JvmStatic
    fun saveCurrentLocation(mapLocation: MapLocation) {
        MMKV.defaultMMKV().encode("current_location_info", mapLocation)
    }

    /**
     * 获取当前定位信息
     */
    @JvmStatic
    fun getCurrentLocation(): MapLocation? {
        val mmkv = MMKV.defaultMMKV()
        return mmkv.decodeParcelable("current_location_info", MapLocation::class.java)
    }

    /**
     * 获取用户选择的 推荐/同城
     */
    @JvmStatic
    fun isRecommend(): Boolean {
        val mmkv = MMKV.defaultMMKV()
        // Defaults to true (recommend) when nothing has been saved.
        return mmkv.decodeBool("is_recommend", true)
    }

    /**
     * 保存用户选择的 推荐/同城
     */
    @JvmStatic
    fun saveRecommend(isRecommend: Boolean) {
        val mmkv = MMKV.defaultMMKV()
        // putBoolean writes the same key that decodeBool reads.
        mmkv.putBoolean("is_recommend", isRecommend)
    }

    /**
     * 用户是否已同意隐私政策
     */
    @JvmStatic
    fun isUserAcceptProtocol(): Boolean {
        // Defaults to false, so the privacy pop shows on first launch.
        return MMKV.defaultMMKV().decodeBool("is_ensure_rule_dialog", false)
    }

    /**
     * 用户同意隐私政策
     */
    @JvmStatic
    fun saveUserAcceptProtocol() {
        MMKV.defaultMMKV().encode("is_ensure_rule_dialog", true)
    }

}
