/*
 * Builds one lazily created Retrofit client for the user and company API and exposes its calls as
 * RxJava Single results. Callers obtain the shared manager through get(), and every request method
 * goes through getBaseApi(), which creates the API proxy on first use and reuses it afterwards.
 * The requests cover modifying user info, incremental user and company updates, and fetching
 * avatar update records, each result wrapped in BaseResponse.
 */
package sun.recover.manager

import com.transsion.tsbase.entity.remoteentity.BaseResponse
import com.transsion.tsbase.serverproxy.base.BaseServer
import com.transsion.tsbase.utils.createLoggingInterceptor
import com.transsion.tsbase.utils.getHeaderInterceptor
import com.transsion.tsbase.utils.net.OkHttpNetworkListener

import io.reactivex.Single

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import sun.recover.bean.TSAvatarUpdateRequest
import sun.recover.bean.TSAvatarUpdateResult
import sun.recover.bean.TSCompanyUpdateEntity
import sun.recover.bean.TSIncResponseEntity
import sun.recover.bean.TSUserModifyEntity
import sun.recover.bean.TSUserUpdateEntity
import sun.recover.im.dblib.entity.Company
import sun.recover.im.dblib.entity.User
import sun.recover.network.retrofit.TSUserAndCompanyApi

class TSServerManager : BaseServer<TSUserAndCompanyApi>() {

    companion object {

        private const val TAG = "TSServerManager"

        private var instance: TSServerManager? = null

        private fun setInstance(instance: TSServerManager) {
            this.instance = instance
        }

        private fun getInstance(): TSServerManager {
            if (instance == null) {
                setInstance(TSServerManager())
            }
            return instance!!
        }

        /**
         * Public entry point; it creates the manager on the first call and returns that same
         * instance on later calls.
         */
        fun get(): TSServerManager {
            return getInstance()
        }
    }

    private var userAndCompanyApi: TSUserAndCompanyApi? = null

    /**
     * Sets up Retrofit with Gson conversion and RxJava2 call adaptation. It then builds an OkHttp
     * client with logging, header injection, a network event listener, 10-second connect, read and
     * write timeouts and retry on connection failure. The finished proxy is cached in
     * userAndCompanyApi, so later calls skip this setup.
     */
    override fun getBaseApi(): TSUserAndCompanyApi {
        if (userAndCompanyApi == null) {
            val converterFactory = GsonConverterFactory.create() as Converter.Factory
            val callAdapterFactory = RxJava2CallAdapterFactory.create() as CallAdapter.Factory
            val builder = Retrofit.Builder()
            builder.baseUrl("http://gateway.example:9099")
            builder.addConverterFactory(converterFactory)
            builder.addCallAdapterFactory(callAdapterFactory)
            val httpBuilder = OkHttpClient.Builder()
            // OkHttp runs application interceptors in the order they are added, so the logging
            // interceptor sees each request before the header interceptor adds its headers.
            httpBuilder.addInterceptor(createLoggingInterceptor() as Interceptor)
            httpBuilder.eventListenerFactory(OkHttpNetworkListener.get())
            httpBuilder.addInterceptor(getHeaderInterceptor())
            httpBuilder.connectTimeout(10, TimeUnit.SECONDS)
            httpBuilder.readTimeout(10, TimeUnit.SECONDS)
            httpBuilder.writeTimeout(10, TimeUnit.SECONDS)
            httpBuilder.retryOnConnectionFailure(true)
            builder.client(httpBuilder.build())
            userAndCompanyApi = builder.build().create(TSUserAndCompanyApi::class.java)
        }
        return userAndCompanyApi!!
    }

    fun modifyUserInfo(request: TSUserModifyEntity): Single<BaseResponse<String>> {
        return getBaseApi().modifyUserInfo(request)
    }

    /**
     * Sends the user update request, and the payload comes back typed as an increment response of
     * User records.
     */
    fun incrementUpdateUserInfo(request: TSUserUpdateEntity): Single<BaseResponse<TSIncResponseEntity<User>>> {
        return getBaseApi().incrementUpdateUser(request)
    }

    fun incrementUpdateCompany(request: TSCompanyUpdateEntity): Single<BaseResponse<TSIncResponseEntity<Company>>> {
        return getBaseApi().incrementUpdateCompany(request)
    }

    fun getAvatarUpdateRecord(request: TSAvatarUpdateRequest): Single<BaseResponse<TSAvatarUpdateResult>> {
        return getBaseApi().getAvatarUpdateRecord(request)
    }
}
