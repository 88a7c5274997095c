/*
 * Application subclass that publishes itself as a static instance and, in onCreate, moves old MMKV
 * files out of the cache directory before initializing MMKV, ARouter, Realm, the delegate, logging
 * and TSEngines in that order. It keeps the list of open activities that BaseActivity adds and
 * removes, and forwards configuration, memory and termination callbacks to the
 * ApplicationDelegate.
 */
package com.transsion.tsbase.ui

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration

import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVHandler
import com.tencent.mmkv.MMKVLogLevel
import com.tencent.mmkv.MMKVRecoverStrategic
import com.transsion.tsbase.components.TSEngines
import com.transsion.tsbase.ui.appdelegate.ApplicationDelegate
import com.transsion.tslog.LogManager
import com.transsion.tslog.LogUtils

import io.realm.Realm

import java.io.File

open class BaseApp : Application() {

    companion object {
        /**
         * JvmName renames the generated getter so it does not clash on the JVM with the explicit
         * getInstance() below; reading instance before onCreate throws.
         */
        @get:JvmName("instanceField")
        lateinit var instance: BaseApp
            private set

        fun getInstance() = instance
    }

    private lateinit var appParse: ApplicationDelegate
    private lateinit var tsEngines: TSEngines
    private lateinit var stackList: ArrayList<Activity>
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Created here, before onCreate, so the delegate's hook runs at the earliest app callback;
        // onCreate and all later callbacks rely on it existing.
        appParse = ApplicationDelegate()
        appParse.attachBaseContext(this)
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        stackList = ArrayList()
        // If a default MMKV file sits in cacheDir, every file there is copied into files/mmkv,
        // overwriting same names, then deleted; this must precede MMKV.initialize, which opens
        // files/mmkv by default.
        val filePath = cacheDir.absolutePath + "/mmkv.default"
        if (File(filePath).exists()) {
            cacheDir?.listFiles()?.forEach {
                it.copyTo(File(filesDir.absolutePath + "/mmkv/", it.name), true)
                it.delete()
            }
        }
        MMKV.initialize(this)
        MMKV.setLogLevel(MMKVLogLevel.LevelDebug)

        MMKV.registerHandler(object : MMKVHandler {
            override fun onMMKVCRCCheckFail(mmapId: String?): MMKVRecoverStrategic? = null

            // Returning true makes MMKV send its log lines to mmkvLog below.
            override fun wantLogRedirecting(): Boolean {
                return true;
            }

            override fun onMMKVFileLengthError(mmapId: String?): MMKVRecoverStrategic? =
                null

            override fun mmkvLog(
                level: MMKVLogLevel?,
                file: String?,
                line: Int,
                function: String?,
                message: String?,
            ) {
                LogUtils.i(
                    "MMKVLog",
                    "level=$level, $file, $line, $function, $message"
                )
            }
        })

        // Must run before any navigation, such as the SSO lookups in BaseServer and BaseActivity.
        ARouter.init(this)
        Realm.init(this)
        appParse.onCreate(this)

        LogManager.initSDK(this)
        // getTSEngines throws until onCreate has reached this line.
        tsEngines = TSEngines()

    }

    fun getTSEngines() = tsEngines


    /**
     * Skips an activity already in the list so repeated window attaches add no duplicates;
     * exceptions are printed and swallowed.
     */
    fun addActivity(act: Activity) {
        try {
            if (stackList?.contains(act) == false) {
                stackList?.add(act)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Finishes the activity as well as unlisting it, so a call from outside onDestroy also closes
     * it.
     */
    fun removeActivity(act: Activity) {
        try {
            act?.finish()
            if (stackList?.contains(act) == true) {
                stackList?.remove(act)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only finishes each tracked activity; entries leave the list later as each one's onDestroy
     * calls removeActivity.
     */
    fun exitApp() {
        try {
            if (stackList != null) {
                stackList?.forEach {
                    it.finish()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each callback below runs the framework version first, then passes the same arguments to the
     * delegate.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        appParse.onConfigurationChanged(this, newConfig)
    }

    override fun onTerminate() {
        super.onTerminate()
        appParse.onTerminate(this)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        appParse.onTrimMemory(this, level)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        appParse.onLowMemory(this)
    }
}
