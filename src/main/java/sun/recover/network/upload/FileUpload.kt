package sun.recover.network.upload

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer

class FileUpload {
    /**
     * 自定义RequestBody 回调进度
     */
    class ProgressRequestBody internal constructor(private val requestBody: RequestBody, val listener: (Long) -> Unit) : RequestBody() {
        /**
         * Rebuilt on each writeTo call, wrapping the sink that call is given.
         */
        private var byteBufferSink: BufferedSink? = null // 包装完成的BufferedSink

        override fun contentType(): MediaType? {
            return requestBody.contentType()
        }

        /**
         * Delegating the length keeps the progress denominator equal to what the wrapped body
         * reports.
         */
        override fun contentLength(): Long {
            return requestBody.contentLength()
        }

        @Throws(IOException::class)
        override fun writeTo(bufferedSink: BufferedSink) {
            // Wraps the caller's sink in the counting sink, then buffers it so the wrapped body
            // writes through the counter.
            byteBufferSink = sink(bufferedSink).buffer()
            requestBody.writeTo(byteBufferSink!!)
            //必须调用flush，否则最后一部分数据可能不会被写入
            byteBufferSink?.flush()
        }

        /**
         * 写入，回调进度接口
         *
         * @param sink Sink
         * @return Sink
         */
        private fun sink(sink: Sink): Sink {
            return object : ForwardingSink(sink) {
                //当前写入字节数
                var count = 0L
                /**
                 * -1 marks not yet read; the length is fetched on the first write.
                 */
                var total: Long = -1 // 总字节长度，避免多次调用contentLength()方法

                @Throws(IOException::class)
                override fun write(source: Buffer, byteCount: Long) {
                    if (total == -1L) {
                        total = contentLength()
                    }
                    // Forwards bytes before counting, so a failing write throws without advancing
                    // the count.
                    super.write(source, byteCount)
                    count += byteCount
                    //回调
                    val now = count.toDouble() / total * 100
                    var progress = count.toLong()
                    // The listener receives a percentage, not bytes, delivered on the Android main
                    // thread; for example, 512 of 2048 bytes gives 25.
                    Observable.just(progress)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { progress1: Long? -> listener(now.toLong()) }
                }
            }
        }
    }
}
