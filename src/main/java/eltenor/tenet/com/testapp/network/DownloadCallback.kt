package eltenor.tenet.com.testapp.network

import io.reactivex.disposables.Disposable
import java.io.File

/**
 * What DownloadUtil.download reports: the start (with the request's Disposable), the progress
 * (bytes in all, bytes so far counting an earlier partial download, and the percent), the
 * finished file, or an error message. Progress and the finished file arrive on the main thread.
 */
interface DownloadCallback {
    fun onStart(disposable: Disposable)

    fun onProgress(totalByte: Long, downloadByte: Long, progress: Int)

    fun onFinish(file: File)

    fun onError(msg: String?)
}
