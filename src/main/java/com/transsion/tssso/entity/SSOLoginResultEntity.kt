/*
 * Holds the tokens and identity from login or renew; every field is nullable.
 */
package com.transsion.tssso.entity

data class SSOLoginResultEntity(
    var token: String?,
    var rtoken: String?,
    var employeeNo: String?,
    var uid: String?
)
