/*
 * Immutable holder for one token string, with generated equals and copy.
 */
package com.transsion.tsbase.entity.jsbridge.callback

data class GetTokenBean(
    val token:String
)
