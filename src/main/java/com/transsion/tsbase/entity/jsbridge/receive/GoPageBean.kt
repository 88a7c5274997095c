/*
 * Five fields without defaults, so a caller must supply every value.
 */
package com.transsion.tsbase.entity.jsbridge.receive

data class GoPageBean(
    val type:Int,
    val isEncrypted:Boolean,
    val action:String,
    val router:String,
    val param:String
)
