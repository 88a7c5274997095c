/*
 * Sends a privacy-agreement record to a remote gateway through a Retrofit service and reports the
 * outcome as LiveData. The companion's get() hands out one shared manager, creating it on the
 * first call. The Retrofit and OkHttp stack is built on the first upload and reused after that.
 * Each upload packs the account, a device description, the system language and the version into
 * PrivacyAgreementParams and runs the request on the io scheduler. Any response or error becomes a
 * Boolean posted to the returned LiveData, and the subscription is added to `disposable` so the
 * manager can dispose of it.
 */
package com.transsion.outbscommon.manager

import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.transsion.outbscommon.api.OutBSApi
import com.transsion.outbscommon.entry.PrivacyAgreementParams
import com.transsion.tsbase.business.BaseManager
import com.transsion.tsbase.common.exception.TSHttpThrowable
import com.transsion.tsbase.ui.BaseApp
import com.transsion.tsbase.utils.Languages
import com.transsion.tsbase.utils.createLoggingInterceptor
import com.transsion.tsbase.utils.getHeaderInterceptor
import com.transsion.tsbase.utils.net.OkHttpNetworkListener
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposables
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class OutBSManager: BaseManager(), IOutBSManager {

    private var outBSApi: OutBSApi? = null

    companion object {
        private var instance: OutBSManager? = null

        private fun setInstance(manager: OutBSManager) {
            instance = manager
        }

        /**
         * Creates the instance on the first call and returns that same one on later calls, which
         * is why get() can apply !! to the result.
         */
        private fun getInstance(): OutBSManager? {
            if (instance == null) {
                instance = OutBSManager()
            }
            return instance
        }

        fun get(): OutBSManager {
            return getInstance()!!
        }
    }

    /**
     * Builds the service once and caches it in outBSApi, so later calls return the cached proxy.
     * The client logs traffic, adds headers, reports events to OkHttpNetworkListener, allows 10
     * seconds each for connect, read and write, and retries failed connections.
     */
    private fun getOutBsApi(): OutBSApi {
        if (outBSApi == null) {
            val converterFactory = GsonConverterFactory.create()
            val callAdapterFactory = RxJava2CallAdapterFactory.create()
            val url = "http://gateway.example:9099"
            val retrofit = Retrofit.Builder().run {
                baseUrl(url)
                addConverterFactory(converterFactory)
                addCallAdapterFactory(callAdapterFactory)
                OkHttpClient.Builder().run {
                    addInterceptor(createLoggingInterceptor())
                    eventListenerFactory(OkHttpNetworkListener.get())
                    addInterceptor(getHeaderInterceptor())
                    connectTimeout(10, TimeUnit.SECONDS)
                    readTimeout(10, TimeUnit.SECONDS)
                    writeTimeout(10, TimeUnit.SECONDS)
                    retryOnConnectionFailure(true)
                    build()
                }.also {
                    client(it)
                }
                build()
            }
            outBSApi = retrofit.create(OutBSApi::class.java)
        }
        return outBSApi!!
    }

    /**
     * Joins the version code, device, model and OS release with hyphens. For example, version code
     * 12, device "x1", model "M2" and release "11" give "android-12-x1-M2-11". If package info is
     * missing, the version part is 0.
     */
    private fun getDevicesInfo(): String{
        val packageInfo = BaseApp.getInstance().packageManager?.getPackageInfo(
            BaseApp.getInstance().packageName, 0
        )
        return "android-${packageInfo?.versionCode ?: 0}-${Build.DEVICE}-${Build.MODEL}-${Build.VERSION.RELEASE}"
    }

    override fun uploadPrivacyAgreement(account: String?, readData: Long?, version: String?): LiveData<Boolean> {
        val liveData = MutableLiveData<Boolean>()
        val params = PrivacyAgreementParams(
            account,
            getDevicesInfo(),
            Languages.getSysLocale().language,
            3,
            version
        )
        disposable.add(
            getOutBsApi().uploadPrivacyAgreement(params)
                .flatMap {
                    SingleSource { singleObserver ->
                        singleObserver.onSubscribe(Disposables.disposed())
                        singleObserver.onSuccess(it)
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { response, throwable ->
                    when{
                        response == null -> {
                            liveData.postValue(false)
                        }
                        response.code != "200" || response.data == null -> {
                            val e = TSHttpThrowable(response.message, throwable)
                            liveData.postValue(false)
                        }
                        else -> {
                            // The posted value is the server's own Boolean, so the result is true
                            // only when data is true and no throwable came back.
                            val result = response.data as Boolean?
                            if(result != null && throwable == null){
                                liveData.postValue(result)
                            } else {
                                liveData.postValue(false)
                            }
                        }
                    }
                }
        )
        // This returns before the request finishes, and observers receive the result later through
        // postValue.
        return liveData
    }

}
