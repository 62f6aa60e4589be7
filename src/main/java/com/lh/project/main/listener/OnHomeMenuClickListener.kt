/*
 * Declares a callback for a home-menu tap that carries the chosen CategoryInfo.
 */
package com.lh.project.main.listener

import com.lh.project.common.entity.CategoryInfo

interface OnHomeMenuClickListener {

    fun onHomeMenuClick(categoryInfo: CategoryInfo)
}
