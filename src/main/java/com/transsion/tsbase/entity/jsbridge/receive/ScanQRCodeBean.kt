package com.transsion.tsbase.entity.jsbridge.receive

/**
 * 扫描二维码回调至js的数据结构
 */
data class ScanQRCodeBean(
    val params: String? = null,
)
