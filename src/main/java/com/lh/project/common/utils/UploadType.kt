/*
 * Three upload kinds, each documented on its own constant.
 */
package com.lh.project.common.utils

enum class UploadType {

    /**
     * 用户头像
     */
    HEAD,

    /**
     * 订单
     */
    ORDER,

    /**
     * 意见反馈
     */
    FEEDBACK

}
