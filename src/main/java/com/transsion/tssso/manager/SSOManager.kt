/*
 * Handles single sign-on for an employee: logging in, checking the saved token, renewing it, and
 * handing out the stored credentials. Each network method first checks connectivity, then sends
 * its request through a lazily built Retrofit API on the io scheduler, handles the reply on the
 * main thread, and posts an SSOResult to a new LiveData it returns at once. Login stores the
 * employee number, token, rtoken and uid in MMKV, and renew replaces only the token and rtoken. A
 * check that fails in any way calls renew and forwards its results. The getters read the same MMKV
 * keys, so they reflect the last login, renew, ssoInit or logout.
 */
package com.transsion.tssso.manager

import android.content.Context
import android.net.ConnectivityManager
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tencent.mmkv.MMKV
import com.transsion.tsbase.business.BaseManager
import com.transsion.tsbase.common.exception.TSHttpThrowable
import com.transsion.tsbase.entity.remoteentity.BaseResponse
import com.transsion.tsbase.ui.BaseApp
import com.transsion.tsbase.utils.createLoggingInterceptor
import com.transsion.tsbase.utils.headerInterceptor
import com.transsion.tsbase.utils.net.OkHttpNetworkListener
import com.transsion.tslog.LogUtils
import com.transsion.tsrouter.sso.SSOResult
import com.transsion.tsrouter.sso.SSOUserInfo
import com.transsion.tssso.api.SSOApi
import com.transsion.tssso.entity.SSOLoginResultEntity
import com.transsion.tssso.server.SSOCheckRequest
import com.transsion.tssso.server.SSOLoginRequest
import com.transsion.tssso.server.SSORenewRequest
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Implements ISSOManager on top of BaseManager, whose inherited disposable container holds every
 * request subscription made here.
 */
class SSOManager : BaseManager(), ISSOManager {
    /**
     * Null until the first getLoginApi call, then reused for every later request.
     */
    private var ssoApi: SSOApi? = null
    companion object {
        /**
         * MMKV keys shared by the writers (ssoLogin, ssoRenew, ssoInit, ssoLogout) and the
         * getters, so a change here must be made for both sides.
         */
        private const val USER_NO = "user_no"
        private const val USER_TOKEN = "user_token"
        private const val USER_RTOKEN = "user_rtoken"
        private const val USER_UID = "user_uid"
        /**
         * Process-wide instance handed out by get(); it starts null and is created on first use.
         */
        private var instance: SSOManager? = null

        /**
         * Creates the instance on the first call without locking, so two threads that call it at
         * the same moment could each build a separate SSOManager.
         */
        private fun getInstance(): SSOManager? {
            if (instance == null) {
                instance =
                    SSOManager()
            }
            return instance
        }

        /**
         * Replaces the cached instance, so later get() calls return the given manager.
         */
        private fun setInstance(manager: SSOManager) {
            this.instance = manager
        }

        /**
         * The !! cannot fail, because getInstance assigns the instance before it returns.
         */
        fun get(): SSOManager {
            return getInstance()!!
        }
    }

    /**
     * Builds the Retrofit client once, with Gson for bodies and RxJava2 adapters, so the SSOApi
     * calls return Single values.
     */
    fun getLoginApi(): SSOApi {
        if (ssoApi == null) {
            ssoApi = Retrofit.Builder()
                .baseUrl("http://pfgateway.example:9099")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(OkHttpClient.Builder().apply {
                    // Application interceptors run in the order they are added, so the logging
                    // interceptor is called before headerInterceptor on each request.
                    addInterceptor(createLoggingInterceptor())
                    eventListenerFactory(OkHttpNetworkListener.get())
                    addInterceptor(headerInterceptor)
                    // Connect, read and write each have their own 10-second limit, so a slow
                    // request can take longer than 10 seconds in total.
                    connectTimeout(10, TimeUnit.SECONDS)
                    readTimeout(10, TimeUnit.SECONDS)
                    writeTimeout(10, TimeUnit.SECONDS)
                    retryOnConnectionFailure(true)
                }.build())
                .build()
                .create(SSOApi::class.java)
        }
        // Cannot be null here, because the branch above assigns the field when it is empty.
        return ssoApi!!
    }

    /**
     * Sends the employee number and encoded password, and on success stores all four credential
     * values before posting Success with the new token.
     */
    override fun ssoLogin(empNo: String?, pwd: String?): LiveData<SSOResult> {
        val requestFinishLiveData = MutableLiveData<SSOResult>()
        val connectivityManager =
            BaseApp.getInstance()!!.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val netInfo = connectivityManager?.activeNetworkInfo
        // With no connected network, no request is made and HttpError(true) is posted instead;
        // postValue lets an observer that attaches later still receive it.
        if (netInfo == null || !netInfo.isConnected) {
            requestFinishLiveData.postValue(SSOResult.HttpError(true))
            return requestFinishLiveData
        } else {
            val pwdsba = pwd?.toByteArray()
            // Base64.DEFAULT wraps its output and ends it with a newline, which is why the
            // newlines are stripped when the request is built below.
            val base64Pwd = Base64.encodeToString(pwdsba, Base64.DEFAULT)
            // Only the username is logged; the password never reaches the log.
            LogUtils.i("Login", "username=$empNo")
            // The subscription goes into the inherited disposable container, so disposing that
            // container drops any callback that is still pending.
            this.disposable.add(
                getLoginApi()
                    ?.ssoLogin(
                        SSOLoginRequest(
                            empNo?.replace("\n", ""),
                            base64Pwd.replace("\n", "")
                        )
                    )!!
                    .flatMap { Single.create<BaseResponse<*>> { observer -> observer.onSuccess(it) } }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(BiConsumer<BaseResponse<*>?, Throwable?> { baseResponse, throwable ->
                        if (baseResponse != null) {
                            // A reply counts as success only when its code is the string "200" and
                            // it carries data; the data is then cast to the login entity.
                            if (baseResponse.code == "200" && baseResponse.data != null) {
                                val result: SSOLoginResultEntity =
                                    baseResponse.data as SSOLoginResultEntity
                                // With RxJava's BiConsumer, exactly one of the value and the
                                // throwable is non-null, so throwable is null whenever a reply
                                // arrived.
                                if (result != null && throwable == null) {
                                    val token: String? = result.token
                                    val urlToken: String? = result.rtoken
                                    val employeeNo = result.employeeNo
                                    val uid = result.uid
                                    // Employee number, token, rtoken and uid are all written here,
                                    // and only login writes the uid.
                                    getMMKV().encode(USER_NO, employeeNo)
                                    getMMKV().encode(USER_TOKEN, token)
                                    getMMKV().encode(USER_RTOKEN, urlToken)
                                    getMMKV().encode(USER_UID, uid)
                                    // The token is passed back in the result as well as being
                                    // stored.
                                    requestFinishLiveData.postValue(
                                        SSOResult.Success(
                                            result.token, null
                                        )
                                    )
                                } else {
                                    requestFinishLiveData.postValue(
                                        SSOResult.Failure(
                                            "10001",
                                            throwable?.message ?: "error"
                                        )
                                    )
                                }
                            } else {
                                // For a non-200 reply, the server message is wrapped in
                                // TSHttpThrowable, and the failure text falls back to "error" when
                                // that message is null.
                                val httpThrowable = TSHttpThrowable(baseResponse.message, throwable)
                                requestFinishLiveData.postValue(
                                    SSOResult.Failure(
                                        "10001",
                                        httpThrowable.message ?: "error"
                                    )
                                )
                            }
                        } else {
                            // A null reply means the request itself failed, so the throwable's
                            // message is reported, or "error" when there is none.
                            requestFinishLiveData.postValue(
                                SSOResult.Failure(
                                    "10001",
                                    throwable?.message ?: "error"
                                )
                            )
                        }
                    })
            )
            // Returned before the reply arrives; callers must observe it to get the result.
            return requestFinishLiveData
        }
    }

    /**
     * Asks the server whether the stored token is still valid, and falls back to ssoRenew whenever
     * the answer is not a clean success.
     */
    override fun ssoCheck(empNo: String?): LiveData<SSOResult> {
        val requestFinishLiveData = MutableLiveData<SSOResult>()
        // The token is read before the connectivity check, and a null value is passed to the
        // request unchanged.
        val tokenCheck = getMMKV().decodeString(USER_TOKEN)
        val connectivityManager =
            BaseApp.getInstance()!!.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val netInfo = connectivityManager?.activeNetworkInfo
        if (netInfo == null || !netInfo.isConnected) {
            // Offline, the check reports HttpError(true) and does not try a renewal.
            requestFinishLiveData.postValue(SSOResult.HttpError(true))
            return requestFinishLiveData
        } else {
            this.disposable.add(
                getLoginApi()
                    ?.ssoCheck(
                        SSOCheckRequest(
                            tokenCheck
                        )
                    )!!
                    .flatMap { Single.create<BaseResponse<*>> { observer -> observer.onSuccess(it) } }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(BiConsumer<BaseResponse<*>?, Throwable?> { baseResponse, throwable ->
                        // Any failed check falls back to renewing the token and forwards that result
                        if (baseResponse != null) {
                            if (baseResponse.code == "200" && baseResponse.data != null) {
                                // On success the data is cast to String; its content is not used
                                // beyond this.
                                val result: String = baseResponse.data as String
                                if (result != null && throwable == null) {
                                    // The Success token is read again from MMKV instead of being
                                    // taken from the reply.
                                    requestFinishLiveData.postValue(
                                        SSOResult.Success(
                                            getMMKV().decodeString(
                                                USER_TOKEN
                                            ),
                                            null
                                        )
                                    )
                                } else {
                                    // observeForever forwards every value that the renew LiveData
                                    // posts into this check's LiveData, so the caller sees renew's
                                    // Success, Failure, Error or HttpError.
                                    this.ssoRenew(empNo).observeForever { requestFinishLiveData.postValue(it) }
                                }
                            } else {
                                TSHttpThrowable(baseResponse.message, throwable)
                                // A non-200 reply is treated like an invalid token and triggers a
                                // renewal.
                                this.ssoRenew(empNo).observeForever { requestFinishLiveData.postValue(it) }
                            }
                        } else {
                            // A failed check request also leads to a renewal attempt.
                            this.ssoRenew(empNo).observeForever { requestFinishLiveData.postValue(it) }
                        }
                    })
            )
            return requestFinishLiveData
        }
    }

    /**
     * Exchanges the stored rtoken for a new token pair, and maps failures to Failure for
     * TSHttpThrowable errors and to Error for the rest.
     */
    override fun ssoRenew(empNo: String?): LiveData<SSOResult> {
        val requestFinishLiveData = MutableLiveData<SSOResult>()
        val connectivityManager =
            BaseApp.getInstance()!!.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val netInfo = connectivityManager?.activeNetworkInfo
        if (netInfo == null || !netInfo.isConnected) {
            requestFinishLiveData.postValue(SSOResult.HttpError(true))
            return requestFinishLiveData
        } else {
            // The rtoken is read only once the device is online; if nothing is stored, null is
            // sent.
            val tokenRenew = getMMKV().decodeString(USER_RTOKEN)
            this.disposable.add(
                getLoginApi()
                    ?.ssoRenew(
                        SSORenewRequest(
                            tokenRenew
                        )
                    )!!
                    .flatMap { Single.create<BaseResponse<*>> { observer -> observer.onSuccess(it) } }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(BiConsumer<BaseResponse<*>?, Throwable?> { baseResponse, throwable ->
                        var loginResultEntity: SSOLoginResultEntity? = null

                        if (baseResponse != null) {
                            if (baseResponse.code == "200" && baseResponse.data != null) {
                                loginResultEntity =
                                    baseResponse.data as SSOLoginResultEntity
                                if (loginResultEntity != null && throwable == null) {
                                    val token: String? = loginResultEntity.token
                                    val rToken: String? = loginResultEntity.rtoken
                                    // Only the token and rtoken change; the employee number and
                                    // uid keep the values written at login or ssoInit.
                                    getMMKV().encode(USER_TOKEN, token)
                                    getMMKV().encode(USER_RTOKEN, rToken)
                                    requestFinishLiveData.postValue(
                                        SSOResult.Success(
                                            loginResultEntity.token,
                                            null
                                        )
                                    )
                                } else if (throwable is TSHttpThrowable) {
                                    requestFinishLiveData.postValue(
                                        SSOResult.Failure(
                                            "10001",
                                            throwable.message ?: "error"
                                        )
                                    )
                                } else {
                                    requestFinishLiveData.postValue(
                                        SSOResult.Error(
                                            throwable
                                        )
                                    )
                                }
                            } else {
                                // A non-200 reply becomes Failure with the server message, or
                                // "error" when that message is null.
                                val httpThrowable = TSHttpThrowable(baseResponse.message, throwable)
                                requestFinishLiveData.postValue(
                                    SSOResult.Failure(
                                        "10001",
                                        httpThrowable.message ?: "error"
                                    )
                                )
                            }
                        } else if (throwable is TSHttpThrowable) {
                            requestFinishLiveData.postValue(
                                SSOResult.Failure(
                                    "10001",
                                    throwable.message ?: "error"
                                )
                            )
                        } else {
                            requestFinishLiveData.postValue(
                                SSOResult.Error(
                                    throwable
                                )
                            )
                        }
                    })
            )
            return requestFinishLiveData
        }
    }

    /**
     * Only the employee number comes from storage; the other three fields are always empty
     * strings.
     */
    override fun getSSOInfo(): LiveData<SSOUserInfo> {
        // Falls back to "" when no employee number is stored.
        val userNo = getMMKV().decodeString(USER_NO, "")
        val ssoUserInfo = SSOUserInfo(
            "",
            "",
            userNo ?: "",
            ""
        )
        // The LiveData is created already holding its value and is never updated, so it is a
        // snapshot taken at call time.
        return MutableLiveData<SSOUserInfo>(ssoUserInfo)
    }

    /**
     * Returns a one-time snapshot of the stored token, or "" when none is stored.
     */
    override fun getSSOToken(): LiveData<String> {
        val token = getMMKV().decodeString(USER_TOKEN, "")
        return MutableLiveData<String>(token)
    }

    /**
     * Returns a one-time snapshot of the stored rtoken, or "" when none is stored.
     */
    override fun getSSORToken(): LiveData<String> {
        val rToken = getMMKV().decodeString(USER_RTOKEN, "")
        return MutableLiveData<String>(rToken)
    }

    /**
     * Clears only the token and rtoken, so getSSOInfo and getSSOUid still return the old employee
     * number and uid after logout.
     */
    override fun ssoLogout(): LiveData<Boolean> {
        getMMKV().remove(USER_TOKEN)
        getMMKV().remove(USER_RTOKEN)
        // Always reports true; nothing here can fail.
        return MutableLiveData<Boolean>(true)
    }

    /**
     * Stores credentials obtained elsewhere without any network call, and leaves the uid
     * unchanged.
     */
    override fun ssoInit(empNo: String, token: String, rtoken: String) {
        getMMKV().encode(USER_NO, empNo)
        getMMKV().encode(USER_TOKEN, token)
        getMMKV().encode(USER_RTOKEN, rtoken)
    }

    /**
     * Returns a one-time snapshot of the uid, which only ssoLogin writes.
     */
    override fun getSSOUid(): LiveData<String> {
        val userUid = getMMKV().decodeString(USER_UID, "")
        return MutableLiveData<String>(userUid)
    }

    /**
     * All key constants above are read and written through this one store, and it is opened on
     * each call instead of being cached.
     */
    private fun getMMKV(): MMKV {
        return MMKV.defaultMMKV(
            2,
            this.javaClass.simpleName
        )
    }
}
