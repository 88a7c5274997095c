package eltenor.tenet.com.testapp.network

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.BufferedSource

/**
 * The body of a download response, handed to the listener as soon as the response arrives (on the
 * network thread), so the listener writes the file while the response is still being read.
 */
class DownloadResponseBody(
    private val responseBody: ResponseBody,
    listener: DownloadListener,
) : ResponseBody() {

    init {
        listener.onStart(this)
    }

    override fun contentType(): MediaType? = responseBody.contentType()

    override fun contentLength(): Long = responseBody.contentLength()

    override fun source(): BufferedSource = responseBody.source()
}
