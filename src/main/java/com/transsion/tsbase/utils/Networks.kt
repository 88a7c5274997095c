/*
 * Reads the active network from ConnectivityManager to tell whether it is connected, what kind it
 * is, and whether it is Wi-Fi. Each check returns false or NONE when the service or an active
 * network is unavailable.
 */
package com.transsion.tsbase.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * 网络是否可用
 *
 * @param context
 * @return
 */
fun isNetworkConnected(context: Context): Boolean {
    var manager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
    var cm = manager as? ConnectivityManager
    var info = cm?.activeNetworkInfo
    // isConnected leaves out a network that is still connecting, unlike the two checks below.
    return info?.isConnected ?: false
}

/**
 * 当前网络类型
 *
 * @param context 上下文
 * @return 网络类型
 */
fun networkType(context: Context): NetworkType {
    var manager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
    var cm = manager as? ConnectivityManager
    cm?.activeNetworkInfo?.run {
        // A network that is still connecting already counts here, so this can report WIFI or
        // MOBILE before data can flow, and other types such as ethernet become OTHER.
        return if (this.isConnectedOrConnecting) {
            when (this.type) {
                ConnectivityManager.TYPE_MOBILE -> return NetworkType.MOBILE
                ConnectivityManager.TYPE_WIFI -> NetworkType.WIFI
                else -> NetworkType.OTHER
            }
        } else NetworkType.NONE
    }
    return NetworkType.NONE
}

/**
 * 当前网络是否是 Wifi
 *
 * @param context 上下文
 * @return 是否是 Wifi
 */
fun isWifi(context: Context): Boolean {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    val activeNetworkInfo = cm?.activeNetworkInfo
    val isWifi = if (activeNetworkInfo?.isConnectedOrConnecting == true) {
        when (activeNetworkInfo.type) {
            ConnectivityManager.TYPE_MOBILE -> NetworkType.MOBILE
            ConnectivityManager.TYPE_WIFI -> NetworkType.WIFI
            else -> NetworkType.OTHER
        }
    } else NetworkType.NONE
    return isWifi == NetworkType.WIFI
}
