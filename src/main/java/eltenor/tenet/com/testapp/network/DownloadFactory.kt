package eltenor.tenet.com.testapp.network

import eltenor.tenet.com.testapp.network.retrofit.FileService
import io.reactivex.Observer
import io.reactivex.schedulers.Schedulers
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * Starts a download through FileService: the Range header asks for the bytes from startPos on, and
 * DownloadInterceptor hands the body to the listener; the observer hears the subscription and errors.
 */
class DownloadFactory private constructor() {

    companion object {
        private val instance by lazy { DownloadFactory() }

        fun me(): DownloadFactory = instance
    }

    fun downloadFile(
        url: String,
        startPos: Long,
        listener: DownloadListener,
        observer: Observer<ResponseBody?>,
    ) {
        val client = OkHttpClient.Builder()
            .addInterceptor(DownloadInterceptor(listener))
            .build()
        // The @Url of FileService.download overrides the base, which only has to be a valid URL.
        val base = url.toHttpUrl().newBuilder().encodedPath("/").query(null).build()
        Retrofit.Builder()
            .baseUrl(base)
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(FileService::class.java)
            .download("bytes=$startPos-", url)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(observer)
    }
}
