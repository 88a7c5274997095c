/*
 * Starts okdownload transfers into a given file and checks whether one has finished. startDownload
 * splits the target into its parent folder and file name, applies the DownloadConfig settings to
 * the task builder, enqueues the task at once, and passes okdownload's start, progress, retry and
 * end events on to an optional DownloadCallback. getDownloadComplete looks up status with the same
 * url, folder and name split.
 */
package com.transsion.tsbase.utils

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import java.io.File

fun startDownload(
    url: String, file: File,
    downloadListener: DownloadCallback? = DownloadCallback(),
    downloadConfig: DownloadConfig = DownloadConfig()
): DownloadTask {
    // The returned task is already enqueued and runs asynchronously, so callers keep it only to
    // track or cancel it.
    return DownloadTask.Builder(url, file.parentFile).setFilename(file.name)
        .setWifiRequired(downloadConfig.wifiRequired)
        .setSyncBufferIntervalMillis(downloadConfig.syncBufferIntervalMillis)
        .setSyncBufferSize(downloadConfig.syncBufferSize)
        .setFlushBufferSize(downloadConfig.flushBufferSize)
        .setReadBufferSize(downloadConfig.readBufferSize)
        .setPriority(downloadConfig.priority)
        .setMinIntervalMillisCallbackProcess(downloadConfig
            .minIntervalMillisCallbackProcess)
        .setAutoCallbackToUIThread(downloadConfig.autoCallbackToUIThread)
        .setConnectionCount(downloadConfig.connectionCount).build().apply {
            // DownloadListener1 condenses okdownload's detailed events into these few callbacks,
            // and a null downloadListener turns every forwarded call into a no-op.
            enqueue(object : DownloadListener1() {
                override fun taskEnd(
                    task: DownloadTask,
                    cause: EndCause,
                    e: java.lang.Exception?,
                    model: Listener1Assist.Listener1Model
                ) {
                    // The cause is mapped by enum name, so TaskEndCause needs a constant for every
                    // EndCause name; if one is missing, valueOf throws IllegalArgumentException
                    // inside this callback.
                    downloadListener?.onTaskEnd(
                        task.file, com.transsion.tsbase.utils.TaskEndCause.valueOf(cause.name), e
                    )
                }

                override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
                    downloadListener?.onTaskStart(task.file)
                }

                override fun connected(
                    task: DownloadTask,
                    blockCount: Int,
                    currentOffset: Long,
                    totalLength: Long
                ) {
                    println()
                }

                override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
                    downloadListener?.onProgress(task.file, currentOffset, totalLength)
                }

                override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
                    // The cause is mapped by name, as in taskEnd, so each ResumeFailedCause name
                    // needs a matching RetryCause constant.
                    downloadListener?.onRetry(task.file, RetryCause.valueOf(cause.name))
                }

            })
        }
}

/**
 * Pass the same url and file that were given to startDownload, because status is keyed by url plus
 * parent folder and file name.
 */
fun getDownloadComplete(url: String, file: File): Boolean =
    StatusUtil.isCompleted(url, file.parentFile.absolutePath, file.name)
