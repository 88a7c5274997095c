/*
 * Builds the shared OkHttp setup. It provides an interceptor that stamps each request with SSO
 * identity, language and client headers, a logging interceptor gated by the XLog switch, and a
 * builder that holds both plus a network event listener and 10-second timeouts. Callers get a
 * Builder rather than a client, so they can add more before building.
 */
package com.transsion.tsbase.utils

import com.alibaba.android.arouter.launcher.ARouter
import com.transsion.tsbase.utils.net.OkHttpNetworkListener
import com.transsion.tslog.LogUtils
import com.transsion.tslog.XLogImpl
import com.transsion.tsrouter.sso.SSOInterface
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

//header key
const val P_R_TOKEN_VALUE = "P-Rtoken"
const val P_AUTH_VALUE = "P-Auth"
const val P_SYS_CODE = "P-SysCode"
const val P_CLIENT = "P-Client"
const val P_EMP_NO = "P-EmpNo"
const val P_LANG_ID = "P-LangId"
const val P_REQUEST_ID = "P-RequestId"


@JvmField
val headerInterceptor = object : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // The SSO service is looked up through ARouter on every request, so the tokens sent are
        // whatever it holds at that moment.
        var sso = (ARouter.getInstance().build("/transsion_sso/SSOService")).navigation() as SSOInterface
        val userInfo = sso.getSSOInfo()?.value
        val token = sso.getSSOToken()?.value
        val rToken = sso.getSSORToken()?.value
        val request = chain.request().newBuilder()
        // Missing SSO values are sent as empty headers rather than left out, so every request
        // carries the same header names.
        request.addHeader(P_EMP_NO, userInfo?.empNo ?: "")
        request.addHeader(P_REQUEST_ID, "")
        // This is the device locale's language code, not the in-app choice from
        // Languages.getLocaleLanguage.
        request.addHeader(P_LANG_ID, Languages.getSysLocale().language)
        request.addHeader(P_AUTH_VALUE, token ?: "")
        request.addHeader(P_R_TOKEN_VALUE, rToken ?: "")
        request.addHeader(P_CLIENT, "android")
        request.addHeader(P_SYS_CODE, "")
        request.addHeader("Content-Type", "application/json; charset=utf8")
        return chain.proceed(request.build())
    }

}


fun getHeaderInterceptor(): Interceptor = headerInterceptor

fun getDefaultOkHttpBuilder(): OkHttpClient.Builder {
    // Application interceptors run in the order they are added, so the logger sees each request
    // before headerInterceptor adds its headers, and those headers do not appear in the log.
    var builder = OkHttpClient.Builder()
        .addInterceptor(createLoggingInterceptor())
        .eventListenerFactory(OkHttpNetworkListener.get())
        .addInterceptor(headerInterceptor)
    builder.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
    builder.readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
    builder.writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS)
    builder.retryOnConnectionFailure(true)
    return builder
}

fun createLoggingInterceptor(): HttpLoggingInterceptor {
    val logging = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            // The switch is checked for each message, so turning XLog on or off takes effect
            // without rebuilding the client.
            if (XLogImpl.isOpen()) {
                LogUtils.i("OkHttp", message)
            }
        }
    })
    logging.level = HttpLoggingInterceptor.Level.BODY
    return logging
}

// 全局超时时间
const val DEFAULT_CONNECT_TIMEOUT = 10L
const val DEFAULT_READ_TIMEOUT = 10L
const val DEFAULT_WRITE_TIMEOUT = 10L
