/*
 * Downloads a React Native package archive named by a version response and unpacks it under the
 * external cache in rn/<epName>. Each stage is reported through a LiveData of UpdateStatus.
 * downloadRNPackageAndPatch builds the target paths, hands a DownloadCallback to startDownload and
 * returns. The callback then posts start, progress, completion or error, and the private helpers
 * send tracking events for finished and failed downloads.
 */
package com.transsion.tsupdate.utils

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.transsion.tsbase.track.bean.TrackBaseEntity
import com.transsion.tsbase.track.utils.TrackerUtils
import com.transsion.tsbase.ui.BaseApp
import com.transsion.tsbase.utils.DownloadCallback
import com.transsion.tsbase.utils.DownloadConfig
import com.transsion.tsbase.utils.TaskEndCause
import com.transsion.tsbase.utils.startDownload
import com.transsion.tsbase.utils.unZipFile
import com.transsion.tsrouter.update.RNConfig
import com.transsion.tsrouter.update.UpdateStatus
import com.transsion.tsupdate.data.TSAppVersionEntity

import java.io.File
import java.io.FileNotFoundException

import net.lingala.zip4j.exception.ZipException

/**
 * RN-EP 包下载 和 解压到 rn 目录下
 *
 */

@Throws(FileNotFoundException::class)
fun downloadRNPackageAndPatch(
    versionResponse: TSAppVersionEntity?,
    updateStatus: MutableLiveData<UpdateStatus>
): Boolean {
    if (versionResponse == null) {
        return false
    }
    val epName = versionResponse.epName
    val versionCode = versionResponse.versionCode
    // Without a package URL there is nothing to download, so the call reports false and posts no
    // status.
    val epUrl = versionResponse.epUrl ?: return false
    var currentVersionCode = 0
    if (epName != null && File(BaseApp.instance.externalCacheDir, "rn" + File.separator + epName + File.separator + "app.json").exists()) {
        currentVersionCode =
            Gson().fromJson(
                File(
                    BaseApp.instance.externalCacheDir, "rn" + File.separator + epName + File.separator + "app.json"
                ).readText(),
                RNConfig::class.java
            ).versionCode
    }
    val patchFile = File(BaseApp.instance.externalCacheDir, "rn" + File.separator + epName + File.separator + "${epName}_V" + currentVersionCode)
    val zipFile = File(BaseApp.instance.externalCacheDir, epUrl.substringAfterLast("/"))
    // The archive is saved as rn/<epName>/<epName>_V<versionCode>, e.g. rn/home/home_V12 for
    // epName home and version 12, then unpacked into the rn/<epName> folder.
    val newVersionFile = File(BaseApp.instance.externalCacheDir, "rn" + File.separator + epName + File.separator + "${epName}_V" + versionCode)
    // Start time of the request, later passed to trackerDownload to measure the duration.
    val time = System.currentTimeMillis()

    var downloadListener: DownloadCallback? = object : DownloadCallback() {

        override fun onTaskStart(file: File?) {
            super.onTaskStart(file)
            updateStatus.postValue(UpdateStatus.OnDownloadStart(epName, epUrl))
        }

        override fun onProgress(file: File?, currentOffset: Long, totalLength: Long) {
            super.onProgress(file, currentOffset, totalLength)
            // postValue can be called from any thread; observers may see only the latest of
            // several progress values posted before delivery.
            updateStatus.postValue(UpdateStatus.OnDownloadProgress(epName, currentOffset, totalLength))
        }

        override fun onTaskEnd(file: File?, endCause: TaskEndCause, exception: Exception?) {
            super.onTaskEnd(file, endCause, exception)
            if (endCause == TaskEndCause.COMPLETED) {
                trackerDownload(time, epUrl)
                // unZipFile throws zip4j's ZipException; only an unpacked package is complete.
                try {
                    unZipFile(newVersionFile, File(BaseApp.instance.externalCacheDir, "rn" + File.separator + epName))
                    updateStatus.postValue(UpdateStatus.OnDownloadComplete(epUrl, newVersionFile))
                } catch (e: ZipException) {
                    updateStatus.postValue(UpdateStatus.OnError(e))
                }
            } else {
                // An error status is posted only when the downloader supplies an exception, but a
                // failure event is tracked for every end cause other than COMPLETED.
                exception?.let { updateStatus.postValue(UpdateStatus.OnError(it)) }
                trackerDownloadFailure(endCause, exception, epUrl)
            }
        }
    }

    // 创建下载任务并开始下载，回调转发给 downloadListener
    startDownload(epUrl, newVersionFile, downloadListener, DownloadConfig())

    // true only means the download was started; success or failure arrives later through
    // updateStatus.
    return true
}

private fun trackerDownloadFailure(cause: TaskEndCause, exception: Exception?, patchUrl: String) {
    val t = TrackBaseEntity()
    t.action = "DownloadRNZipFailure"
    // The payload is built by string concatenation, so a null exception message appears as the
    // text null.
    t.cusValue = "{\"cause\":\"" + cause.name + "\", \"exception\":\"" + exception?.message + "\", \"url\":\"" + patchUrl + "\"}"
    TrackerUtils.sendEvent(t)
}

private fun trackerDownload(startTime: Long, patchUrl: String) {
    // Downloads that finish within 3000 ms send no tracking event.
    if (System.currentTimeMillis() - startTime < 3000) return
    val t = TrackBaseEntity()
    t.action = "DownloadRNZip"
    t.cusValue = "{\"url\":\"$patchUrl\"}"
    t.starTime = startTime.toString()
    // endTime holds the end time followed by the elapsed milliseconds; start 1000 and end 5000
    // give "5000, 4000".
    t.endTime = (System.currentTimeMillis().toString() + ", " + (System.currentTimeMillis() - startTime))
    TrackerUtils.sendEvent(t)
}
