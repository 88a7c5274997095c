package eltenor.tenet.com.testapp.network

import eltenor.tenet.com.testapp.network.retrofit.FileService
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit

/**
 * Starts the downloads of DownloadUtil through FileService.download: a GET of the absolute url
 * asking for the bytes from startPos on (the Range header "bytes=startPos-", so a partial
 * download resumes), on an OkHttp client whose DownloadInterceptor gives the body to listener.
 * The observer is told of the start, the end or the error on the main thread.
 */
class DownloadFactory private constructor() {

    companion object {
        private const val TIME_OUT_SECOND = 30L
        private val instance by lazy { DownloadFactory() }

        fun me(): DownloadFactory = instance
    }

    fun downloadFile(url: String, startPos: Long, listener: DownloadListener, observer: Observer<ResponseBody?>) {
        val client = OkHttpClient.Builder()
            .connectTimeout(TIME_OUT_SECOND, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT_SECOND, TimeUnit.SECONDS)
            .addInterceptor(DownloadInterceptor(listener))
            .build()
        // The url passed to FileService is absolute, so the base url only has to be well formed.
        Retrofit.Builder()
            .baseUrl("http://gateway.example:9099/")
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build()
            .create(FileService::class.java)
            .download("bytes=$startPos-", url)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }
}
