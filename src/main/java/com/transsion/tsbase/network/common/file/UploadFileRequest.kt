/*
 * Reads the file into the sink's buffer in chunks of up to 8192 bytes and emits each chunk. After
 * each chunk it reports the whole percent sent, but only when that percent has changed. The second
 * constructor sends progress to a FileUploadCallBack and drops it when the callback is null.
 */
package com.transsion.tsbase.network.common.file

import com.transsion.tsbase.business.file.FileUploadCallBack
import java.io.File
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

/**
 * The body of a file upload: streams the file and reports the share sent, in percent.
 */
open class UploadFileRequest(
    private val file: File,
    private val onProgress: (Int) -> Unit,
) : RequestBody() {

    constructor(file: File, callBack: FileUploadCallBack<List<DataBean>>?) :
        this(file, { percent: Int -> callBack?.onProgress(percent) })

    override fun contentType(): MediaType? = "application/octet-stream".toMediaTypeOrNull()

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        var sent = 0L
        // Starting at -1 means the first chunk always reports, even when it rounds down to 0
        // percent.
        var lastPercent = -1
        file.source().use { source ->
            while (true) {
                val read = source.read(sink.buffer, 8192)
                if (read == -1L) break
                sink.emit()
                sent += read
                // The division is integer division, so 5000 of 20000 bytes gives 25. An empty file
                // reports nothing, because its first read already returns -1.
                val percent = if (total > 0) (sent * 100 / total).toInt() else 100
                if (percent != lastPercent) {
                    lastPercent = percent
                    onProgress(percent)
                }
            }
        }
    }
}
