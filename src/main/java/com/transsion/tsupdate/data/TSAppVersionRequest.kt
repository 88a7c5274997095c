package com.transsion.tsupdate.data

import android.os.Build

import java.io.Serializable

private const val PLATFORM_ANDROID = 4

class TSAppVersionRequest : Serializable {
     /**
      * Each request gets its own TSAppBean.
      */
     var app = TSAppBean()
    //表示应用的操作系统，2:IOS 4:Android
     var os = PLATFORM_ANDROID
    //android sdk 版本
     var sdkVer = Build.VERSION.SDK_INT.toString()
    // is support patch ? 1=支持，0=不支持。用于表示是否支持差量更新，1支持
     var patchAble:Int = 1
    // 表示应用的运行平台，2:WEB 4:APP 6:H5
     var platform:Int = PLATFORM_ANDROID

    class TSAppBean {
        // 	应用的id
         var appId: String? = null
        // 	应用的包名
         var packageName: String = ""
        // 	应用的版本号
        var versionCode: Int = 0
    }
}
