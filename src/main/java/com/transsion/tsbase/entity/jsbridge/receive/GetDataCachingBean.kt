/*
 * Carries only the key, unlike DataCachingBean, which also takes optional data.
 */
package com.transsion.tsbase.entity.jsbridge.receive

data class GetDataCachingBean(
    val key:String
)
