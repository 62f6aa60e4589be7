package com.lh.project.common.constants

/**
 * 描述：url 常量
 */
object UrlConstants {

    /**
     * 基本域名
     */
    const val BASE_URL = "https://www.app-service.example"

    /**
     * 隐私协议网页
     */
    const val PRIVACY_AGREEMENT = "$BASE_URL/#/PrivacyPolicy"

    /**
     * 用户协议网页
     */
    const val USER_AGREEMENT = "$BASE_URL/#/UsersManual"

    /**
     * 微信校验凭证  token
     */
    const val WECHAT_ACCESS_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token"

    /**
     * 高德关键字搜索地址
     */
    const val GAODE_SEARCH_LOCATION = "https://restapi.amap.com/v3/place/text"
}
