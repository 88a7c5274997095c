/*
 * Builds a Retrofit service of interface type T from a base URL, by default using Gson for bodies
 * and RxJava 2 for calls, with an OkHttp client supplied by a lambda.
 */
package com.transsion.tsbase.utils.extension

import okhttp3.OkHttpClient

import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

inline fun <reified T : Any> createRetrofitApi(
    baseUrl: String,
    converterFactory: Converter.Factory = GsonConverterFactory.create(),
    callAdapterFactory: CallAdapter.Factory = RxJava2CallAdapterFactory.create(),
    okHttpInitializer: () -> OkHttpClient
): T {
    // Retrofit throws if baseUrl's path lacks a trailing slash; okHttpInitializer runs once per
    // call, so each API gets whatever client it returns then.
    val builder = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(converterFactory)
        .addCallAdapterFactory(callAdapterFactory)
        .client(okHttpInitializer.invoke())
    return builder.build().createApi<T>()
}

inline fun <reified T : Any> Retrofit.createApi(): T {
    return create(T::class.java)
}
