/*
 * Process-wide holder that lazily builds the Retrofit client for IMWAVApi and caches it, so every
 * caller of get().getBaseApi() shares one OkHttp client and one service instance.
 */
package com.transsion.tswork.serverproxy

import com.transsion.tsbase.utils.createLoggingInterceptor
import com.transsion.tsbase.utils.getHeaderInterceptor
import com.transsion.tsbase.utils.net.OkHttpNetworkListener
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ServerProxyManager {

    private var imwavApi: IMWAVApi? = null

    companion object {
        private var instance: ServerProxyManager? = null
            get() {
                // The first read creates the instance through the private setter, so get() never
                // sees null; the assignment goes to the setter, not back into this getter.
                if (field == null) {
                    instance = ServerProxyManager()
                }
                return field
            }
            private set(value) {
                field = value
            }

        fun get(): ServerProxyManager {
            return instance!!
        }
    }

    fun getBaseApi(): IMWAVApi {
        if (imwavApi == null) {
            val gsonConverterFactory: Converter.Factory = GsonConverterFactory.create()
            val rxJavaCallAdapterFactory: CallAdapter.Factory =
                RxJava2CallAdapterFactory.create()
            // Gson converts request and response bodies, and the RxJava2 adapter lets service
            // methods return Single; the connect, read and write phases each time out after 10
            // seconds.
            val retrofit = Retrofit.Builder()
                .baseUrl("http://portal.example:9099")
                .addConverterFactory(gsonConverterFactory)
                .addCallAdapterFactory(rxJavaCallAdapterFactory)
                .client(
                    OkHttpClient.Builder()
                        .addInterceptor(createLoggingInterceptor())
                        .eventListenerFactory(OkHttpNetworkListener.get())
                        .addInterceptor(getHeaderInterceptor())
                        .connectTimeout(10L, TimeUnit.SECONDS)
                        .readTimeout(10L, TimeUnit.SECONDS)
                        .writeTimeout(10L, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(true)
                        .build()
                )
                .build()
            imwavApi = retrofit.create(IMWAVApi::class.java)
        }
        return imwavApi!!
    }
}
