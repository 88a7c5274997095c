/*
 * Uploads a local file as a multipart form field named "file" and shows its progress in a
 * `ProgressBar`. The file is wrapped in `FileUpload.ProgressRequestBody` and sent through
 * `FileService.onUpload`. That call is subscribed on the IO scheduler and observed on the main
 * thread. A toast reports success or error, and the file is deleted after completion.
 * `getRetrofit` builds a fresh `Retrofit` per upload. It shares one `OkHttpClient.Builder`, held
 * in `mBuilder`, that is configured only once.
 */
package sun.recover.network.upload

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.widget.ProgressBar
import android.widget.Toast
import com.transsion.tslog.LogUtils
import eltenor.tenet.com.testapp.network.retrofit.FileService
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class UploadUitl {

    companion object {
        /**
         * Lazily configured shared builder; a new client is built from it on every `getRetrofit`
         * call.
         */
        var mBuilder: OkHttpClient.Builder? = null
        /**
         * Used for the connect, read and write timeouts, in seconds.
         */
        val TIME_OUT_SECNOD = 15

        @SuppressLint("CheckResult")
        fun onUpload(context: Context, progress: ProgressBar, path: String) {
            // A path that is blank after trimming makes the call return without a request or a
            // toast.
            if ("" != path.trim()) {
                val file = File(path)
                // The progress lambda receives whole percentages from 0 upward and writes them
                // straight into `progress.progress`.
                val requestBody = file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
                //包装完成的RequestBody
                val progressRequestBody = FileUpload.ProgressRequestBody(requestBody) { aLong: Long -> progress.progress = aLong.toInt() }
                //最后创建MultipartBody
                val part = MultipartBody.Part.createFormData("file", file.name, progressRequestBody)

                //开始上传
                getRetrofit().create(FileService::class.java)
                        .onUpload(part)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<ResponseBody> {
                            override fun onSubscribe(d: Disposable) {}
                            override fun onNext(value: ResponseBody) {
                                Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show()
                            }

                            override fun onError(e: Throwable) {
                                Toast.makeText(context, "Error!" + e.message, Toast.LENGTH_SHORT).show()
                            }

                            // Deletion happens only on normal completion, so a file whose upload
                            // failed through `onError` is left in place.
                            override fun onComplete() {
                                //删除上传的文件
                                if (file.exists()) {
                                    file.delete()
                                }
                            }
                        })
            }
        }

        /**
         * Each call creates a new logging interceptor. Only the first one reaches the shared
         * builder, because later calls skip the `mBuilder == null` branch.
         */
        private fun getRetrofit(): Retrofit {
            //添加一个log拦截器,打印所有的log
            val httpLoggingInterceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
                override fun log(message: String) {
                    // Empty log lines are dropped, so only non-empty HTTP log messages reach
                    // `LogUtils`.
                    if (!TextUtils.isEmpty(message)) {
                        LogUtils.e("UploadUtil", message)
                    }
                }
            })
            //可以设置请求过滤的水平,body,basic,headers
            httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            if (mBuilder == null) {
                // Application interceptors run in the order added: the gzip header is added before
                // the logger, so the logged request includes it.
                mBuilder = OkHttpClient.Builder()
                        .connectTimeout(TIME_OUT_SECNOD.toLong(), TimeUnit.SECONDS) //设置超时
                        .readTimeout(TIME_OUT_SECNOD.toLong(), TimeUnit.SECONDS) //设置读取超时
                        .writeTimeout(TIME_OUT_SECNOD.toLong(), TimeUnit.SECONDS) //设置写入超时
                        .addInterceptor(Interceptor { chain -> //获取request
                            val request = chain.request()
                            // Copies the request, adds `Accept-Encoding: gzip` and keeps the
                            // original method and body unchanged.
                            val builder = request.newBuilder()
                                    .addHeader("Accept-Encoding", "gzip") //添加开启gzip
                                    .method(request.method, request.body)
                            val request1 = builder.build()
                            chain.proceed(request1)
                        })
                        .addInterceptor(httpLoggingInterceptor)
            }
            // Paths declared in `FileService` resolve against this base URL. The RxJava2 adapter
            // is what lets `onUpload` return a subscribable type.
            val retrofit = Retrofit.Builder()
                    .baseUrl("http://upload-gateway.example:22002") //设置baseUrl
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(mBuilder!!.build())
                    .build()
            return retrofit
        }

    }
}
