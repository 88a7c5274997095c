/*
 * Holds one token string, the same shape as GetTokenBean.
 */
package com.transsion.tsbase.entity.jsbridge.callback

data class RefreshTokenBean(
    val token:String
)
