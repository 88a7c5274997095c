/*
 * Downloads a URL into a target file through a temp file beside it, and resumes from whatever the
 * temp file already holds. download checks the inputs and the existing target, then asks
 * DownloadFactory for the body. When the listener receives the body, saveFile writes it, renames
 * the temp file to the target and reports the result. Progress, completion and write errors are
 * posted to the main thread, while the Observer forwards subscription and request errors.
 */
package eltenor.tenet.com.testapp.network

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.transsion.tslog.LogUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.RandomAccessFile
import java.math.BigDecimal
import okhttp3.ResponseBody

class DownloadUtil {

    companion object {
        fun download(
            url: String,
            filePath: String,
            isDeleteOldFile: Boolean,
            callback: DownloadCallback?,
        ) {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
                callback?.onError("url or path empty")
                return
            }
            val file = File(filePath)
            // An existing target is either treated as already downloaded and reported at once on
            // the calling thread, or deleted so it is fetched again.
            if (file.exists()) {
                if (!isDeleteOldFile) {
                    callback?.onFinish(file)
                    return
                } else {
                    file.delete()
                }
            }
            val factory = DownloadFactory.me()
            // The temp file's current length is passed along with the URL; it is 0 when no temp
            // file exists yet.
            factory.downloadFile(
                url, getTempFile(url = url, filePath = filePath).length(),
                object : DownloadListener {
                    override fun onStart(responseBody: ResponseBody?) {
                        saveFile(
                            responseBody = responseBody!!,
                            url = url,
                            filePath = filePath,
                            callback = callback
                        )
                    }
                }, object : Observer<ResponseBody?> {
                    override fun onSubscribe(d: Disposable) {
                        callback?.onStart(d)
                    }

                    override fun onNext(t: ResponseBody) {

                    }

                    override fun onError(e: Throwable) {
                        (e as java.lang.Throwable).printStackTrace()
                        LogUtils.e("DownloadUtil", "onError " + e.message)
                        callback?.onError(e.message)
                    }

                    override fun onComplete() {
                        LogUtils.e("DownloadUtil", "download onComplete ")
                    }

                })
        }


        fun saveFile(
            responseBody: ResponseBody,
            url: String,
            filePath: String,
            callback: DownloadCallback?,
        ) {
            val tempFile = getTempFile(url = url, filePath = filePath)
            // On a write error the temp file is left in place and not renamed, so its bytes remain
            // for a later call to append to.
            val success: Boolean = try {
                val path = tempFile.absolutePath
                writeFileToDisk(responseBody, path, callback)
                true
            } catch (e: Exception) {
                e.printStackTrace()
                Handler(Looper.getMainLooper()).post {
                    callback?.onError(e.message)
                }
                false
            }
            if (success) {
                // Success needs both the write and the rename, and a failed rename is reported as
                // an error.
                val flag = tempFile.renameTo(File(filePath))
                Handler(Looper.getMainLooper()).post {
                    if (callback != null && flag) {
                        callback.onFinish(File(filePath))
                    } else if (!flag) {
                        callback?.onError("rename temp file failed")
                    }
                }
            }
        }

        fun writeFileToDisk(
            responseBody: ResponseBody,
            filePath: String,
            callback: DownloadCallback?,
        ) {
            val totalLength = responseBody.contentLength()
            val file = File(filePath)
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            val bytes = ByteArray(1024 * 4)
            // Mode rwd writes each change of content straight to the storage device.
            val randomAccessFile = RandomAccessFile(file, "rwd")
            try {
                // Append after the bytes already downloaded so the download resumes
                val seekPoint: Long = file.length()
                randomAccessFile.seek(seekPoint)
                var bufferLength: Int
                var passedBytes: Long = 0
                val inputStream = responseBody.byteStream()
                while (inputStream.read(bytes).also { bufferLength = it } != -1) {
                    randomAccessFile.write(bytes, 0, bufferLength)
                    passedBytes += bufferLength.toLong()
                    if (totalLength > 0) {
                        // contentLength covers only this response, so the bytes already in the
                        // file are added to both counts. With 1000 bytes on disk and a 3000-byte
                        // body, after 500 bytes this reports 1500 of 4000, which is 37 percent. An
                        // unknown length of -1 skips progress.
                        callbackProgress(totalLength + seekPoint, passedBytes + seekPoint, callback)
                    }
                }
            } finally {
                randomAccessFile.close()
                responseBody.close()
            }
        }

        fun callbackProgress(
            totalByte: Long,
            downloadByte: Long,
            callback: DownloadCallback?,
        ) {
            // This is posted once per 4 KB chunk read. Callers pass a totalByte above 0, so the
            // integer percentage does not divide by zero.
            Handler(Looper.getMainLooper())
                .post {
                    callback?.onProgress(
                        totalByte,
                        downloadByte,
                        (100 * downloadByte / totalByte).toInt()
                    )
                }
        }

        fun getTempFile(url: String, filePath: String): File {
            val parent: File? = File(filePath).parentFile
            // The temp name is the URL's bytes in hex, so each URL maps to one temp file in the
            // target's folder, and a repeat call finds the earlier partial file.
            return File(parent!!.absolutePath, bytes2HexString(url.toByteArray()) + ".temp")
        }


        fun bytes2HexString(src: ByteArray?): String? {
            val stringBuilder = StringBuilder("")
            if (src == null || src.isEmpty()) {
                return null
            }
            for (i in src.indices) {
                // Masking with 0xFF turns a negative byte into the range 0 to 255, and values
                // under 16 get a leading 0 so every byte takes two digits; for example, bytes 0x61
                // and 0x0A give 610a.
                val v: Int = src[i].toInt() and 0xFF
                val hv = Integer.toHexString(v)
                if (hv.length < 2) {
                    stringBuilder.append(0)
                }
                stringBuilder.append(hv)
            }
            return stringBuilder.toString()
        }


        fun byteFormat(bytes: Long): String {
            val decimal = BigDecimal(bytes)
            // Sizes are rounded up to two decimals and shown in MB above 1 MB, otherwise in KB.
            // For example, 1572864 gives 1.5MB, while exactly 1048576 gives 1.0, which is not
            // above 1, so it shows 1024.0KB.
            val mbSize = decimal.divide(BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_UP)
                .toFloat()
            return if (mbSize > 1) {
                "${mbSize}MB"
            } else {
                "${decimal.divide(BigDecimal(1024), 2, BigDecimal.ROUND_UP).toFloat()}KB"
            }
        }

    }
}
