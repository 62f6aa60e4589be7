package com.lh.project.common.constants

/**
 * 描述：公共常量类
 */
object Constants {

    /**
     * 微信 app id
     */
    const val WE_CHAT_APP_ID = "YOUR_WECHAT_APP_ID"

    /**
     * 保存的 Token
     */
    const val TOKEN = "login_token"

    /**
     * 登录用户信息
     */
    const val LOGIN_USER_INFO = "login_user_info"

    /**
     * 当前定位信息
     */
    const val CURRENT_LOCATION_INFO = "current_location_info"

    /**
     * 选择的定位信息
     */
    const val SELECT_LOCATION_INFO = "select_location_info"

    /**
     * 每次网络请求的 size
     */
    const val PAGE_SIZE = 20

    /**
     * 微信号
     */
    const val WE_CHAT_NO = "we_chat_no"

    /**
     * 商家 ID
     */
    const val MERCHANT_ID = "merchant_id"

    /**
     * 商家信息
     */
    const val MERCHANT_INFO = "merchant_info"

    /**
     * 订单 ID
     */
    const val ORDER_ID = "order_id"

    /**
     * 是不是推荐商家界面进入
     */
    const val IS_RECOMMEND = "is_recommend"

    /**
     * 历史搜索集合
     */
    const val SEARCH_HISTORY_LIST = "search_history_list"

    /**
     * 电话
     */
    const val PHONE_NUMBER = "phone_number"

    /**
     * 电话集合
     */
    const val PHONE_NUMBER_LIST = "phone_number_list"

    /**
     * 是不是确认了规则
     */
    const val IS_ENSURE_RULE_DIALOG = "is_ensure_rule_dialog"

    /**
     * 服务 ID
     */
    const val SERVICE_ID = "service_id"

    /**
     * 首页 banner 图信息
     */
    const val BANNER_INFO = "banner_info"
}
