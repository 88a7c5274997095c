/*
 * A request payload that carries one nullable token string.
 */
package com.transsion.tssso.server

data class SSOCheckRequest (
    var token: String?
)
