package eltenor.tenet.com.testapp.network

import io.reactivex.disposables.Disposable
import java.io.File

/**
 * What DownloadUtil reports: the subscription when the request starts, progress on the main thread
 * (bytes in total, bytes so far, percent), the finished file, or an error message.
 */
interface DownloadCallback {
    fun onStart(d: Disposable)

    fun onProgress(totalByte: Long, currentByte: Long, progress: Int)

    fun onFinish(file: File)

    fun onError(msg: String?)
}
