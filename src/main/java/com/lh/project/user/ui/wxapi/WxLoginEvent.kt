package com.lh.project.user.ui.wxapi

/**
 * 微信授权成功后携带的code
 */
class WxLoginEvent(val code: String?)
