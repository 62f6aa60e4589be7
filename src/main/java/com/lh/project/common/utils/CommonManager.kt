/*
 * Persists small app settings in the default MMKV instance: merchant info, search history,
 * selected and current location, the recommend/same-city choice and the privacy agreement flag.
 * Each getter and setter pair shares one Constants key. Parcelable objects are stored directly,
 * while search history is kept as a JSON string list converted through GsonManager. Nothing is
 * cached in memory, so every call reads or writes MMKV; a getter called before its setter returns
 * null, an empty list or the stated default.
 */
package com.lh.project.common.utils

import android.text.TextUtils
import com.lh.project.common.constants.Constants
import com.lh.project.common.entity.GDRsq
import com.lh.project.common.entity.MapLocation
import com.lh.project.common.entity.MerchantInfo
import com.tencent.mmkv.MMKV

object CommonManager {

    /**
     * 商户号id
     */
    @JvmStatic
    fun getMerchantId(): Int {
        // Falls back to 0 when no merchant info has been saved.
        return getMerchantInfo()?.id ?: 0
    }

    /**
     * 保存商户号信息
     */
    @JvmStatic
    fun saveMerchantInfo(merchantInfo: MerchantInfo) {
        MMKV.defaultMMKV().encode(Constants.MERCHANT_INFO, merchantInfo)
    }

    /**
     * 获取商户号信息
     */
    @JvmStatic
    fun getMerchantInfo(): MerchantInfo? {
        // Returns null when nothing is stored under the key.
        return MMKV.defaultMMKV().decodeParcelable(Constants.MERCHANT_INFO, MerchantInfo::class.java)
    }

    /**
     * 获取搜索历史
     */
    @JvmStatic
    fun getSearchHistoryList(): MutableList<String> {
        val mmkv = MMKV.defaultMMKV()
        // A fresh mutable list on each call, so callers may change it without touching the stored
        // value until it is written back.
        val list = mutableListOf<String>()
        val json = mmkv.decodeString(Constants.SEARCH_HISTORY_LIST, "")
        val historyList = GsonManager.jsonToList(json ?: "", String::class.java)
        // When jsonToList yields null or an empty list, an empty list is returned.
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
        // Null and empty entries are ignored, which also makes the later !! hold.
        if (TextUtils.isEmpty(history)) {
            return
        }
        val historyList = getSearchHistoryList()
        // Moves a repeated entry to the front instead of duplicating it: with ["b","a"] stored,
        // adding "a" saves ["a","b"]. The list has no length limit.
        if (historyList.contains(history)) {
            historyList.remove(history)
        }
        historyList.add(0, history!!)
        val json = GsonManager.toJson(historyList)
        MMKV.defaultMMKV().encode(Constants.SEARCH_HISTORY_LIST, json)
    }

    /**
     * 删除搜索历史
     */
    @JvmStatic
    fun deleteSearchHistoryList() {
        // Removes the key entirely, so the next read returns an empty list.
        MMKV.defaultMMKV().remove(Constants.SEARCH_HISTORY_LIST)
    }

    /**
     * 保存当前选择的位置
     */
    @JvmStatic
    fun saveSelectLocation(gdInfo: GDRsq.GDInfo) {
        MMKV.defaultMMKV().encode(Constants.SELECT_LOCATION_INFO, gdInfo)
    }

    /**
     * 获取当前选择的位置
     */
    @JvmStatic
    fun getSelectLocation(): GDRsq.GDInfo? {
        return MMKV.defaultMMKV().decodeParcelable(Constants.SELECT_LOCATION_INFO, GDRsq.GDInfo::class.java)
    }

    /**
     * 保存当前定位信息
     */
    @JvmStatic
    fun saveCurrentLocation(mapLocation: MapLocation) {
        MMKV.defaultMMKV().encode(Constants.CURRENT_LOCATION_INFO, mapLocation)
    }

    /**
     * 获取当前定位信息
     */
    @JvmStatic
    fun getCurrentLocation(): MapLocation? {
        return MMKV.defaultMMKV().decodeParcelable(Constants.CURRENT_LOCATION_INFO, MapLocation::class.java)
    }

    /**
     * 获取用户选择的 推荐/同城
     */
    @JvmStatic
    fun isRecommend(): Boolean {
        // Defaults to true, the recommend choice, until the user saves a preference.
        return MMKV.defaultMMKV().decodeBool(Constants.IS_RECOMMEND, true)
    }

    /**
     * 保存用户选择的 推荐/同城
     */
    @JvmStatic
    fun saveRecommend(isRecommend: Boolean) {
        MMKV.defaultMMKV().putBoolean(Constants.IS_RECOMMEND, isRecommend)
    }

    /**
     * 用户是否已同意隐私政策
     */
    @JvmStatic
    fun isUserAcceptProtocol(): Boolean {
        // False until saveUserAcceptProtocol stores true; nothing here ever sets it back to false.
        return MMKV.defaultMMKV().decodeBool(Constants.IS_ENSURE_RULE_DIALOG, false)
    }

    /**
     * 用户同意隐私政策
     */
    @JvmStatic
    fun saveUserAcceptProtocol() {
        MMKV.defaultMMKV().encode(Constants.IS_ENSURE_RULE_DIALOG, true)
    }

}
