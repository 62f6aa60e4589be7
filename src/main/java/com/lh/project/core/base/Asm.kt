/*
 * Once init registers it as the app's lifecycle callback, it keeps every created activity in
 * creation order, treats the last entry as the top of the stack, and drops each one when it is
 * destroyed. Handlers added through addEventCallback are told of each creation. putZoom links a
 * zoom activity to its host, and when a host is paused while finishing, the other live activities
 * are brought to the front again. Lookups and bulk finishing all work on that one list.
 */
package com.lh.project.core.base

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import java.util.concurrent.ConcurrentHashMap

/**
 *desc: 针对于系统生命周期回调的管理，提供功能有Zoom、跳转处理、全局监听回调
 */

object Asm : Application.ActivityLifecycleCallbacks {
    /**
     * Appended in onActivityCreated and removed in onActivityDestroyed, so index 0 is the oldest
     * and the last index the newest.
     */
    private val activities: MutableList<Activity> = ArrayList()
    private val zoomMap = LinkedHashMap<Activity, Activity>() // key：zoom(缩放标记)，value：host(宿主)
    /**
     * Used as a set where only the keys matter: adding the same handler twice keeps a single
     * entry, and handlers added or removed during dispatch do not break the loop.
     */
    private val mEventHandlers = ConcurrentHashMap<CallBack, Int?>()

    fun addEventCallback(handler: CallBack) {
        this.mEventHandlers[handler] = 0
    }

    fun removeEventCallback(handler: CallBack?) {
        this.mEventHandlers.remove(handler)
    }

    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
        for (handler in mEventHandlers.keys) {
            handler.onActivityCreated(activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
        //针对性处理Zoom的场景
        if (activity.isFinishing) {
            // For each zoom whose host is the finishing activity, every other live activity except
            // that zoom is reordered, walking the list from newest to oldest.
            for ((zoom, host) in zoomMap) {
                if (host == activity) {
                    for (act in activities.reversed()) {
                        if (!act.isFinishing && act != zoom) {
                            reorderActivity(act)
                        }
                    }
                }
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {

        activities.remove(activity)
        // Drops an entry only when the destroyed activity is a zoom key; pairs where it is the
        // host stay until their zoom is destroyed or removed.
        zoomMap.remove(activity)
    }


    fun putZoom(zoom: Activity, host: Activity) {
        zoomMap[zoom] = host
    }

    fun removeZoom(activity: Activity) {
        zoomMap.remove(activity)
    }

    fun reorderActivity(act: Activity) {
        // Relaunches the activity's own class with REORDER_TO_FRONT, which moves the existing
        // instance to the top instead of creating a new one.
        act.startActivity(Intent(act, act.javaClass).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
    }

    fun finishActivities() {
        clearActivities()
    }

    /*获取指定activity*/
    fun getActivity(clazz: Class<out Activity>): Activity? {
        for (activity in activities) {
            // Matches the exact class, scanning from the oldest entry, so a subclass of clazz is
            // not returned.
            if (activity.javaClass == clazz) {
                return activity
            }
        }
        return null
    }

    /*获取栈顶activity*/
    fun getTopActivity(): Activity? {
        val size = this.activities.size
        return if (size > 0) {
            this.activities[size - 1]
        } else null
    }


    /**
     * Return the size of stack.
     *
     * @return the size of stack
     */
    fun size(): Int {
        return activities.size
    }

    fun availableSize(): Int {
        return activities.count { !it.isFinishing }
    }

    /**
     * Return the list of activities.
     *
     * @return the list of activities
     */
    fun getActivityList(): List<Activity> {
        // Returns the internal list itself, not a copy, so it reflects later changes.
        return activities
    }

    /**
     * @param keepFindIt true，使用【for】按下标从栈顶向下查找；false，使用迭代器从栈顶向下查找
     * @return  返回匹配后的 Activity
     */
    fun getTopActivity(keepFindIt: Boolean = true, func: (Activity) -> Boolean): Activity? {
        // Both branches scan from newest to oldest and return the first activity the predicate
        // accepts, or null if none matches or the list is empty.
        if (keepFindIt) {
            val total = this.activities.size - 1
            if (total >= 0) {
                for (i in total downTo 0) {
                    val activity = this.activities[i]
                    if (func.invoke(activity)) {
                        return activity
                    }
                }
            }
            return null
        } else {
            val iterator = activities.listIterator(activities.size)
            var act: Activity? = null
            while (iterator.hasPrevious()) {
                val activity = iterator.previous()
                if (func.invoke(activity)) {
                    act = activity
                    break
                }
            }
            return act
        }
    }

    /**
     * Finish and remove all activities except those of [cls].
     */
    fun clearActivities(cls: Class<*>? = null) {
        synchronized(this) {
            // Reversing makes finish() run from the top of the stack downward. Any activities that
            // are kept are put back in stack order afterwards.
            activities.reverse()
            val iterator = activities.iterator()
            while (iterator.hasNext()) {
                val activity = iterator.next()
                // Example: the list [A, B, C] with cls set to B's class finishes C and A and
                // leaves [B]; with cls null, every activity is finished and the list ends empty.
                if (cls == activity.javaClass) {
                    continue
                }
                activity.finish()
                iterator.remove()
            }
            activities.reverse()
        }
    }

    interface CallBack {
        fun onActivityCreated(activity: Activity)
    }
}
