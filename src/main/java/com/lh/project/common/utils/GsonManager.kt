package com.lh.project.common.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object GsonManager {

    private val gson = Gson()

    /**
     * The list type is built from clazz, so the elements are clazz instances; null or empty json
     * gives null.
     */
    @JvmStatic
    fun <T> jsonToList(json: String?, clazz: Class<T>): List<T>? {
        return gson.fromJson(json, TypeToken.getParameterized(List::class.java, clazz).type)
    }

    @JvmStatic
    fun toJson(obj: Any?): String? {
        return gson.toJson(obj)
    }
}
