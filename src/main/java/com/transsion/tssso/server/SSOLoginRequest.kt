package com.transsion.tssso.server

/**
 * @Description : sso登录请求参数
 */
data class SSOLoginRequest (
    var username: String?,
    var pwd: String?
)
