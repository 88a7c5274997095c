package com.transsion.tsbase.entity.jsbridge.receive

/**
 * js获取token的入参，需要userCode和appCode
 */

data class TokenBean(
    val userCode: String, val appCode: String
)
