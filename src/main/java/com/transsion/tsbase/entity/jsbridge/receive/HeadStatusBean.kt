/*
 * Four required Boolean flags with no defaults; even title is Boolean.
 */
package com.transsion.tsbase.entity.jsbridge.receive

data class HeadStatusBean(
    val hasBack:Boolean,
    val hasRightBtn:Boolean,
    val hasHide:Boolean,
    val title:Boolean
)
