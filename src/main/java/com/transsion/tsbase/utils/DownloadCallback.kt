/*
 * Base listener for one download's lifecycle: start, retries, progress and end are each reported
 * with the target file, which may be null. Each default prints one line to standard output, and
 * subclasses override what they need.
 */
package com.transsion.tsbase.utils

import java.io.File

open class DownloadCallback {
    open fun onTaskStart(file: File?) {
        println("Download task start ${file?.absolutePath}")
    }

    open fun onRetry(file: File?, retryCause: RetryCause) {
        println("Download task retry ${file?.absolutePath} because ${retryCause.name}")
    }

    open fun onProgress(file: File?, currentOffset: Long, totalLength: Long) {
        println("Download task progressing ${file?.absolutePath} ($currentOffset/$totalLength)")
    }

    open fun onTaskEnd(file: File?, endCause: TaskEndCause, exception: java.lang.Exception?) {
        println("Download task complete ${file?.absolutePath} : ${endCause.name}")
    }

}
