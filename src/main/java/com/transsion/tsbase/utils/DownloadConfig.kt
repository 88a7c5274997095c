/*
 * Immutable download settings whose defaults are a sync buffer of 64 * 1024 = 65536, flush and
 * read buffers of 16384, one connection and no Wi-Fi requirement.
 */
package com.transsion.tsbase.utils

data class DownloadConfig(
        val wifiRequired: Boolean = false,
        val syncBufferIntervalMillis: Int = 2000,
        val syncBufferSize: Int = 64 * 1024,
        val flushBufferSize: Int = 16 * 1024,
        val readBufferSize: Int = 16 * 1024,
        val priority: Int = 0,
        val minIntervalMillisCallbackProcess: Int = 3000,
        val autoCallbackToUIThread: Boolean = true,
        val connectionCount: Int = 1
)
