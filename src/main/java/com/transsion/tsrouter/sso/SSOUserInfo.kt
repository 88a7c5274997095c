/*
 * Immutable record of four non-null strings, delivered by getSSOInfo and SSOResult.Success.
 */
package com.transsion.tsrouter.sso

data class SSOUserInfo (
    val nameEn: String,
    val nameZh: String,
    val empNo: String,
    val email: String
)
