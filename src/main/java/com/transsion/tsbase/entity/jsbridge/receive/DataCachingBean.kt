package com.transsion.tsbase.entity.jsbridge.receive

/**
 * Description:
 *     @note   "key": <string>,
    "data": <any>,
 */
data class DataCachingBean(
    val key:String,
    val data:String? = null
)
