/*
 * Events an update emits, from start and server reply through download start and progress to
 * completion or error.
 */
package com.transsion.tsrouter.update

import java.io.File

/**
 * Sealed, so a when over UpdateStatus can cover every case without else; appId may be null only in
 * the download start and progress events.
 */
sealed class UpdateStatus {
    //开始获取更新
    data class OnStart(val appId: String) : UpdateStatus()

    //服务器返回消息
    data class OnServerResponse(val hasNewVersion: Boolean) : UpdateStatus()

    //开始下载新的版本
    data class OnDownloadStart(val appId: String?, val downloadUrl: String) : UpdateStatus()

    //下载进度
    data class OnDownloadProgress(val appId: String?, val currentOffset: Long, val totalLength: Long) : UpdateStatus()

    //下载完成
    data class OnDownloadComplete(val appId: String, val downloadFile: File) : UpdateStatus()

    //某种错误引起更新中断
    data class OnError(val throwable: Throwable) : UpdateStatus()
}
