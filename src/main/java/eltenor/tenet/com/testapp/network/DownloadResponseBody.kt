package eltenor.tenet.com.testapp.network

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.BufferedSource

/**
 * The body of a download response as DownloadInterceptor hands it on. The download is
 * streamed, so the body is given to the listener as soon as the response arrives (on the
 * request's thread): the listener reads it to the file, and whoever receives the response
 * afterwards gets the same, already read, body.
 */
class DownloadResponseBody(
    private val responseBody: ResponseBody,
    listener: DownloadListener
) : ResponseBody() {

    init {
        listener.onStart(this)
    }

    override fun contentType(): MediaType? = responseBody.contentType()

    override fun contentLength(): Long = responseBody.contentLength()

    override fun source(): BufferedSource = responseBody.source()
}
