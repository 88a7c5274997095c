package com.transsion.tsbase.entity.jsbridge.callback

/**
 * Description:通用BridgeBean
 */
data class BaseCallbackBean<T>(
    val code:Int,
    val msg:String,
    val data:T
)
