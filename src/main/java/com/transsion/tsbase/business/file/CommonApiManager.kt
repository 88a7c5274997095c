/*
 * Lazily builds one Retrofit client for the common gateway API and caches it, and get() returns a
 * single shared instance of the manager. The first getCommonApi call puts a Gson converter and an
 * RxJava2 call adapter on an OkHttp client. That client has logging and header interceptors, a
 * network event listener and 10-second connect, read and write timeouts. Later calls skip the
 * setup and return the cached TSCommonApi proxy.
 */
package com.transsion.tsbase.business.file

import com.transsion.tsbase.business.BaseManager
import com.transsion.tsbase.serverproxy.TSCommonApi
import com.transsion.tsbase.utils.createLoggingInterceptor
import com.transsion.tsbase.utils.getHeaderInterceptor
import com.transsion.tsbase.utils.net.OkHttpNetworkListener

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class CommonApiManager : BaseManager() {
    companion object {
        private var instance: CommonApiManager? = null

        @JvmStatic
        fun get(): CommonApiManager {
            // The manager is created on the first call and reused afterwards, so every caller
            // shares the same cached API proxy.
            if (null == instance) {
                instance = CommonApiManager()
            }
            return instance!!
        }
    }

    private var commonApi: TSCommonApi? = null

    fun getCommonApi(): TSCommonApi {
        if (commonApi == null) {
            val factory = GsonConverterFactory.create()
            val factory3 = RxJava2CallAdapterFactory.create()
            val builder = Retrofit.Builder()
            builder.baseUrl("http://gateway.example:9099")
            builder.addConverterFactory(factory)
            builder.addCallAdapterFactory(factory3)
            val builder4 = OkHttpClient.Builder()
            // OkHttp runs interceptors in the order they are added, so logging sees each request
            // before the header interceptor changes it.
            builder4.addInterceptor(createLoggingInterceptor())
            builder4.eventListenerFactory(OkHttpNetworkListener.get())
            builder4.addInterceptor(getHeaderInterceptor())
            builder4.connectTimeout(
                10,
                TimeUnit.SECONDS
            ).readTimeout(
                10,
                TimeUnit.SECONDS
            ).writeTimeout(
                10,
                TimeUnit.SECONDS
            )
            // Lets OkHttp retry a request after a connection failure instead of failing at once.
            builder4.retryOnConnectionFailure(true)
            builder.client(builder4.build())
            commonApi = builder.build().create(
                TSCommonApi::class.java
            )
        }
        // Non-null here because the block above assigns commonApi whenever it was null.
        return commonApi!!
    }

}
