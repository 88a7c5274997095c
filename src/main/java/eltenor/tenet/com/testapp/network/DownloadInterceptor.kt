/*
 * An OkHttp interceptor that passes each request on unchanged and wraps the response body together
 * with the listener, so that reading the body reports to that listener.
 */
package eltenor.tenet.com.testapp.network

import okhttp3.Interceptor
import okhttp3.Response

class DownloadInterceptor(private val listener: DownloadListener) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())
        return originalResponse.newBuilder().body(
            DownloadResponseBody(
                originalResponse.body!!,
                listener
            )
        ).build()
    }
}
