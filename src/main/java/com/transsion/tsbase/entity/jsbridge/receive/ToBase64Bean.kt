package com.transsion.tsbase.entity.jsbridge.receive

/**
 * 图片转换为base64的入参
 */

data class ToBase64Bean(
    /**
     * 图片路径
     */
    val path: String
)
