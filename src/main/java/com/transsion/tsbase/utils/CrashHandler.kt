/*
 * Installs one shared handler as the process-wide handler for uncaught exceptions, and on a crash
 * builds a plain-text report in a StringBuffer. The report holds the exception, the app version,
 * the OS release and device model, and the stack frames of the exception and its cause. It is then
 * written to crash.log in a log folder under the cache directory, background processes for the
 * package are killed, and the process exits with -1. init must run before any crash, because every
 * crash step reads mContext.
 */
package com.transsion.tsbase.utils

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import com.transsion.tslog.LogUtils
import java.io.File
import kotlin.LazyThreadSafetyMode
import kotlin.system.exitProcess

/**
 * The private constructor means the one instance in the companion is the only way to reach this
 * handler.
 */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {
    private lateinit var mContext: Context
    private lateinit var mDefaultHandler: Thread.UncaughtExceptionHandler
    private lateinit var errorContent: StringBuffer
    private lateinit var fileErrorLog: File

    /**
     * Keeps the previous default handler in mDefaultHandler, then puts this instance in its place.
     */
    fun init(ctx: Context) {
        mContext = ctx
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    /**
     * Runs on each crash, so errorContent starts empty for every report; mkdirs creates a missing
     * log folder.
     */
    private fun initErrorLogFile() {
        errorContent = StringBuffer()
        // A null externalCacheDir falls back to the internal cache directory.
        var crashLogFilePath = (mContext.externalCacheDir ?: mContext.cacheDir).absolutePath + "/log/"
        LogUtils.d(TAG, "crashLogFilePath:$crashLogFilePath")
        fileErrorLog = File(crashLogFilePath, "crash.log").apply { parentFile?.mkdirs() }
    }

    //append system error into errorContent
    private fun contentAppend(ex: Throwable) {
        errorContent.append("Android: " + Build.VERSION.RELEASE + "(" + Build.MODEL + ")\n")
        logStack(ex)
        errorContent.append(ex.cause)
        logStack(ex.cause ?: UnknownError())
    }

    /**
     * Synchronized so threads that crash at the same time fill the shared buffer one after
     * another.
     */
    @Synchronized
    override fun uncaughtException(thread: Thread, ex: Throwable) {
        initErrorLogFile()
        LogUtils.d(TAG, "Enter into Class CrashHandler, method uncaughtException begin ... ")
        Runtime.getRuntime().addShutdownHook(object : Thread() {
            override fun run() {
                LogUtils.e(TAG, "Program exception，evoked uncaughtException in method addShutdownHook, run() begin ... ")
            }
        })
        if (!handleException(ex)) {
            exitProcess(-1)
        }
        write2ErrorLog(fileErrorLog, errorContent.toString())
        exitApplication()
        exitProcess(-1)
    }

    /**
     * NameNotFoundException is only logged, so the report goes on without a version line.
     */
    private fun handleException(ex: Throwable?): Boolean {
        if (ex == null) return true
        Log.e(TAG, ex.toString())
        errorContent.append("$ex\n")
        try {
            val pi = mContext.packageManager.getPackageInfo(mContext.packageName, PackageManager.GET_ACTIVITIES)
            if (pi != null) {
                errorContent.append("Version: ${pi.versionName}(${pi.versionCode})\n")
            }
        } catch (ine: PackageManager.NameNotFoundException) {
            LogUtils.e(TAG, "Exception " + ine.localizedMessage)
        }
        contentAppend(ex)
        return true
    }

    /**
     * writeText replaces the file's contents, so crash.log keeps only the latest report.
     */
    private fun write2ErrorLog(file: File, content: String) {
        LogUtils.e("Crash", content)
        file.writeText(content)
    }

    /**
     * A frame becomes, for example, "    at a.B.run(B.kt:42)"; a missing file name prints
     * "unknown".
     */
    private fun logStack(ex: Throwable) {
        ex.stackTrace.forEach {
            // The element is held in a shared companion field; uncaughtException is synchronized,
            // so only one crash writes it at a time.
            ste = it
            val buffer = StringBuffer()
            buffer.append("    at ")
                    .append(ste?.className ?: "unknown")
                    .append(".")
                    .append(ste?.methodName ?: "unknown")
                    .append("(")
                    .append(ste?.fileName ?: "unknown")
                    .append(":")
                    .append(ste?.lineNumber ?: "-1")
                    .append(")")
                    .also {
                        errorContent.append(it.toString() + "\n")
                        Log.d(TAG, it.toString())
                    }
        }
    }

    fun exitApplication() {
        LogUtils.d(TAG, "\u8fdb\u5165\u7c7bCrashHandler\u7684\u65b9\u6cd5exitApplication\u65b9\u6cd5 ... ")
        val activityManager = mContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.killBackgroundProcesses(mContext.packageName)
    }

    companion object {
        const val TAG = "CrashHandler"
        private var ste: StackTraceElement? = null
        /**
         * SYNCHRONIZED lazy builds the instance once, on first access from any thread.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CrashHandler() }
    }
}
