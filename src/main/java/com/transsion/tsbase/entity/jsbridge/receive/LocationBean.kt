/*
 * Every field has a default, so LocationBean() gives null type, both flags false.
 */
package com.transsion.tsbase.entity.jsbridge.receive

data class LocationBean(
    val type: String? = null,
    val altitude: Boolean = false,
    val isHighAccuracy: Boolean = false
)
