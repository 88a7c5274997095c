package com.transsion.tsbase.utils

/**
 * Result of the connectivity check in Networks.kt; NONE covers both a missing and an inactive
 * network.
 */
enum class NetworkType {
    // 无线
    WIFI,

    // 基站
    MOBILE,

    // 其他
    OTHER,

    // 无网络
    NONE
}
