package com.transsion.tssso.server

/**
 * @Description : 刷取token
 */
data class SSORenewRequest (
    var refreshToken: String?
)
