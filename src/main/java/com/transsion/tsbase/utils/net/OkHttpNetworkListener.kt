/*
 * get returns a factory that OkHttp calls once for each call. Each call therefore gets its own
 * listener with its own start time, and parallel calls don't mix their timings.
 */
package com.transsion.tsbase.utils.net

import com.transsion.tslog.LogUtils
import java.io.IOException
import okhttp3.Call
import okhttp3.EventListener

/**
 * Logs how long each HTTP call took, or why it failed.
 */
object OkHttpNetworkListener {
    private const val TAG = "OkHttpNetwork"

    @JvmStatic
    fun get(): EventListener.Factory = EventListener.Factory { call -> CallListener(call) }

    private class CallListener(call: Call) : EventListener() {
        /**
         * The URL is read when the listener is made, so both the success line and the failure line
         * name it.
         */
        private val url = call.request().url.toString()
        private var start = 0L

        override fun callStart(call: Call) {
            start = System.currentTimeMillis()
        }

        override fun callEnd(call: Call) {
            LogUtils.d(TAG, "$url ${System.currentTimeMillis() - start} ms")
        }

        override fun callFailed(call: Call, ioe: IOException) {
            LogUtils.e(TAG, "$url failed after ${System.currentTimeMillis() - start} ms: ${ioe.message}")
        }
    }
}
