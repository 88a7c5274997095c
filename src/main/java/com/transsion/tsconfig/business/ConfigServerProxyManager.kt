/*
 * Builds Retrofit clients for TSConfigApi whose requests pass through an OkHttp interceptor that
 * adds identity and client headers. A companion object creates one ConfigServerProxyManager on the
 * first get() and returns it afterwards. Each getConfigApi call builds a new Retrofit instance and
 * OkHttp client, so the head flag is fixed for the api it returns. User info and tokens are read
 * from the SSO service on each request, not when the api is created.
 */
package com.transsion.tsconfig.business

import com.transsion.tsbase.utils.Languages
import com.transsion.tsbase.utils.createLoggingInterceptor
import com.transsion.tsconfig.server.TSConfigApi
import com.transsion.tsrouter.sso.SSOInterface

import com.alibaba.android.arouter.launcher.ARouter

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ConfigServerProxyManager {

    companion object {
        /**
         * Stays null until the first get(), which creates it and then keeps returning that same
         * object.
         */
        private var instance: ConfigServerProxyManager? = null

        private fun setInstance(instance: ConfigServerProxyManager) {
            this.instance = instance
        }


        private fun getInstance(): ConfigServerProxyManager {
            if (this.instance == null) {
                setInstance(ConfigServerProxyManager())
            }
            return this.instance!!
        }

        fun get(): ConfigServerProxyManager {
            return getInstance()
        }
    }


    /**
     * 获取接口的Api
     */
    fun getConfigApi(head: Boolean = true): TSConfigApi {
        // Nothing here is cached, so two calls with different head values give two independent
        // clients.
        val factory1 = GsonConverterFactory.create()
        val factory3 = RxJava2CallAdapterFactory.create()
        val retrofit = Retrofit.Builder().apply {
            baseUrl("http://config-gateway.example:9099")
            addConverterFactory(factory1)
            addCallAdapterFactory(factory3)
        }
        val clientBuilder = OkHttpClient.Builder().apply {
            addInterceptor(createLoggingInterceptor())
            addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    // Resolved on every request so that the current user and current tokens are
                    // used, including tokens that change after the api was built.
                    val sso = ARouter.getInstance().build("/transsion_sso/SSOService").navigation() as SSOInterface
                    val userInfo = sso.getSSOInfo()?.value
                    val token = sso.getSSOToken()?.value
                    val rToken = sso.getSSORToken()?.value
                    val builder = chain.request().newBuilder()
                    // With head set to false, only P-Client, P-SysCode and Content-Type are added;
                    // with head set to true, a missing user or token is sent as an empty header
                    // value, not left out.
                    if (head) {
                        /**用户态的需要加上用户相关的参数**/
                        builder.addHeader("P-EmpNo", userInfo?.empNo ?: "")
                        builder.addHeader("P-RequestId", "")
                        // Takes the language code of the system locale, for example "en" for an
                        // English locale.
                        builder.addHeader("P-LangId", Languages.getSysLocale().language)
                        builder.addHeader("P-Auth", token ?: "")
                        builder.addHeader("P-Rtoken", rToken ?: "")
                    }
                    builder.addHeader("P-Client", "android")
                    builder.addHeader("P-SysCode", "")
                    builder.addHeader("Content-Type", "application/json; charset=utf8")
                    return chain.proceed(builder.build())
                }
            })
            // Connect, read and write are each limited to 10 seconds, and retryOnConnectionFailure
            // lets OkHttp retry some failed connection attempts.
            connectTimeout(10, TimeUnit.SECONDS)
            readTimeout(10, TimeUnit.SECONDS)
            writeTimeout(10, TimeUnit.SECONDS)
            retryOnConnectionFailure(true)
        }

        // The client has to be attached before build(); otherwise Retrofit would use a default
        // client without these interceptors and timeouts.
        retrofit.client(clientBuilder.build())
        return retrofit.build().create(TSConfigApi::class.java)
    }
}
