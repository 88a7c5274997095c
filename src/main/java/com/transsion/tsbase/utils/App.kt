package com.transsion.tsbase.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * The installed app's version code, or 0 when the package manager doesn't know the package.
 */
@Suppress("DEPRECATION")
fun getAppCurVersionCode(context: Context): Int {
    return try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        0
    }
}

/**
 * The installed app's version name, or "" when the package manager doesn't know the package.
 */
fun getAppCurVersionName(context: Context): String {
    return try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
}
