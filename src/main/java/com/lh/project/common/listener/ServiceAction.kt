/*
 * Callback through which a host is asked to filter services by category.
 */
package com.lh.project.common.listener

import com.lh.project.common.entity.CategoryInfo

interface ServiceAction{
    fun filterService(categoryInfo: CategoryInfo)
}
