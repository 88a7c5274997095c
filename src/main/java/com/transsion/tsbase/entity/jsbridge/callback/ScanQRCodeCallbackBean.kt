/*
 * Immutable holder for one scan result string, with generated equality.
 */
package com.transsion.tsbase.entity.jsbridge.callback

data class ScanQRCodeCallbackBean(
    val scanResult:String
)
