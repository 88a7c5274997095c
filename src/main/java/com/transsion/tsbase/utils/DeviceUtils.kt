/*
 * Exposes the Android release string; getDevicesId always returns an empty string.
 */
package com.transsion.tsbase.utils

import android.os.Build

object DeviceUtils {
    fun getSystemVersion(): String {
        return Build.VERSION.RELEASE
    }

    fun getDevicesId(): String {
        return ""
    }
}
