/*
 * Fetches four workspace lists from the server (app categories, subscriptions, app-wide config and
 * per-employee config) and hands each result to the UI layer as LiveData. Every method follows the
 * same path: build a request object, call the API obtained from ServerProxyManager, run the call
 * on the IO scheduler, deliver on the Android main thread, and add the subscription to the
 * disposable container inherited from BaseDataSource. The response is then checked for a "200"
 * code and a non-empty data list before the list is published. Any failure publishes null instead.
 */
package com.transsion.tswork.data.datasource.remote

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.transsion.tsbase.common.exception.TSHttpThrowable
import com.transsion.tsbase.data.datasource.local.BaseDataSource
import com.transsion.tsbase.entity.remoteentity.BaseResponse
import com.transsion.tslog.LogUtils
import com.transsion.tswork.entity.localentity.TSEmpConfig
import com.transsion.tswork.entity.localentity.TSSubscription
import com.transsion.tswork.entity.remoteentity.TSAppsCategory
import com.transsion.tswork.serverproxy.ServerProxyManager
import com.transsion.tswork.serverproxy.workspace.EmpAppListRequest
import com.transsion.tswork.serverproxy.workspace.EmpConfigListRequest
import com.transsion.tswork.serverproxy.workspace.EmpSubsListRequest

import io.reactivex.SingleSource
import io.reactivex.disposables.Disposables
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers

class TSWorkspaceRemoteDS : BaseDataSource() {
    /**
     * Returns a new LiveData at once; its value is set later on the main thread. A non-empty list
     * means success, null means failure, and no value at all is set when the server answers "200"
     * with an empty list.
     */
    fun getEmpAppList(empNo: String?): LiveData<List<TSAppsCategory>?> {
        val requestData = MutableLiveData<List<TSAppsCategory>?>()
        val api = ServerProxyManager.get().getBaseApi()
        val request = EmpAppListRequest()
        request.loginId = empNo
        // Adding the subscription to the inherited disposable container lets the data source's
        // lifecycle handling dispose of it, so pending calls can be released together rather than
        // tracked by callers.
        disposable.add(api.getEMPAppList(request)
                .flatMap { response ->
                    SingleSource<BaseResponse<MutableList<TSAppsCategory>?>> { observer ->
                        observer.onSubscribe(Disposables.disposed())
                        // This inner SingleSource reports an already-disposed Disposable and then
                        // emits the same response unchanged, so the flatMap passes the response
                        // through without transforming it.
                        observer.onSuccess(response)
                    }
                }
                .subscribeOn(Schedulers.io())/*线程切换控制线程*/
                .observeOn(AndroidSchedulers.mainThread())/*返回主线程*/
                .subscribe(BiConsumer<BaseResponse<MutableList<TSAppsCategory>?>, Throwable> { appsCategoryList, t ->
                    if (appsCategoryList != null) {
                        // RxJava gives the BiConsumer exactly one non-null argument: the response
                        // on success, or the throwable on error. For example, code "200" with two
                        // categories publishes those two; code "500" falls to the else branch and
                        // publishes null.
                        if (appsCategoryList.code == "200" && appsCategoryList.data != null) {
                            if (appsCategoryList.data.isNullOrEmpty()) {
                                // On the success path t is null, so an empty list under code "200"
                                // neither logs nor sets a value, and observers keep waiting.
                                if (t != null) {
                                    LogUtils.e("getEMPAppList", t.message)
                                    requestData.value = null
                                }
                            } else {
                                requestData.value = appsCategoryList.data
                            }
                        } else {
                            // The server message is wrapped in a TSHttpThrowable only to produce
                            // the logged text. Here t is normally null, because a response exists.
                            LogUtils.e("getEMPAppList", TSHttpThrowable(appsCategoryList.message, t).message)
                            requestData.value = null
                        }
                    } else {
                        // A null response means the call or stream failed. The throwable's message
                        // is logged and null is published, so observers can tell a failure from a
                        // pending request.
                        if (t != null) {
                            LogUtils.e("getEMPAppList", t.message)
                            requestData.value = null
                        }
                    }
                })
        )
        // The LiveData is returned before the network call completes. Callers must observe it
        // rather than read its value straight away.
        return requestData
    }

    /**
     * Same flow as getEmpAppList, but the request carries the given time string as its date field
     * and the payload is a subscription list.
     */
    fun initSubscriptionList(time: String): LiveData<List<TSSubscription>?> {
        val requestData = MutableLiveData<List<TSSubscription>?>()
        val api = ServerProxyManager.get().getBaseApi()
        val request = EmpSubsListRequest()
        request.date = time;
        disposable.add(api.getSubscriptionsList(request)
                .flatMap { response ->
                    SingleSource<BaseResponse<MutableList<TSSubscription>?>> { observer ->
                        observer.onSubscribe(Disposables.disposed())
                        observer.onSuccess(response)
                    }
                }
                .subscribeOn(Schedulers.io())/*线程切换控制线程*/
                .observeOn(AndroidSchedulers.mainThread())/*返回主线程*/
                .subscribe(BiConsumer<BaseResponse<MutableList<TSSubscription>?>, Throwable> { subscriptionList, t ->
                    if (subscriptionList != null) {
                        if (subscriptionList.code == "200" && subscriptionList.data != null) {
                            // As above, a "200" response with an empty list leaves the LiveData
                            // without a value.
                            if (subscriptionList.data.isNullOrEmpty()) {
                                if (t != null) {
                                    LogUtils.e("initSubscriptionList", t.message)
                                    requestData.value = null
                                }
                            } else {
                                requestData.value = subscriptionList.data
                            }
                        } else {
                            LogUtils.e("initSubscriptionList", TSHttpThrowable(subscriptionList.message, t).message)
                            requestData.value = null
                        }
                    } else {
                        if (t != null) {
                            LogUtils.e("initSubscriptionList", t.message)
                            requestData.value = null
                        }
                    }
                })
        )
        return requestData
    }

    /**
     * Requests the config list with only the version code set. This differs from initUserConfig,
     * which uses the same endpoint but also sends the employee number.
     */
    fun initAppConfig(version: String = ""): LiveData<List<TSEmpConfig>?> {
        val requestData = MutableLiveData<List<TSEmpConfig>?>()
        val api = ServerProxyManager.get().getBaseApi()
        val request = EmpConfigListRequest()
        request.egVersionCode = version
        disposable.add(api.getActionEmpConfigList(request)
                .flatMap { response ->
                    SingleSource<BaseResponse<MutableList<TSEmpConfig>?>> { observer ->
                        observer.onSubscribe(Disposables.disposed())
                        observer.onSuccess(response)
                    }
                }
                .subscribeOn(Schedulers.io())/*线程切换控制线程*/
                .observeOn(AndroidSchedulers.mainThread())/*返回主线程*/
                .subscribe(BiConsumer<BaseResponse<MutableList<TSEmpConfig>?>, Throwable> { empConfig, t ->
                    if (empConfig != null) {
                        if (empConfig.code == "200" && empConfig.data != null) {
                            if (empConfig.data.isNullOrEmpty()) {
                                if (t != null) {
                                    LogUtils.e("initAppConfig", t.message)
                                    requestData.value = null
                                }
                            } else {
                                requestData.value = empConfig.data
                            }
                        } else {
                            LogUtils.e("initAppConfig", TSHttpThrowable(empConfig.message, t).message)
                            requestData.value = null
                        }
                    } else {
                        if (t != null) {
                            LogUtils.e("initAppConfig", t.message)
                            requestData.value = null
                        }
                    }
                }))
        return requestData
    }

    /**
     * Uses the same getActionEmpConfigList endpoint and result rules as initAppConfig. The result
     * is scoped to one employee because the request also carries ecpNumber.
     */
    fun initUserConfig(empNo: String?, version: String = ""): LiveData<List<TSEmpConfig>?> {
        val requestData = MutableLiveData<List<TSEmpConfig>?>()
        val api = ServerProxyManager.get().getBaseApi()
        val request = EmpConfigListRequest()
        // An empNo of null is passed through as is; this method applies no check to it.
        request.ecpNumber = empNo
        request.egVersionCode = version
        disposable.add(api.getActionEmpConfigList(request)
                .flatMap { response ->
                    SingleSource<BaseResponse<MutableList<TSEmpConfig>?>> { observer ->
                        observer.onSubscribe(Disposables.disposed())
                        observer.onSuccess(response)
                    }
                }
                .subscribeOn(Schedulers.io())/*线程切换控制线程*/
                .observeOn(AndroidSchedulers.mainThread())/*返回主线程*/
                .subscribe(BiConsumer<BaseResponse<MutableList<TSEmpConfig>?>, Throwable> { user, t ->
                    if (user != null) {
                        if (user.code == "200" && user.data != null) {
                            if (user.data.isNullOrEmpty()) {
                                if (t != null) {
                                    LogUtils.e("initUserConfig", t.message)
                                    requestData.value = null
                                }
                            } else {
                                requestData.value = user.data
                            }
                        } else {
                            LogUtils.e("initUserConfig", TSHttpThrowable(user.message, t).message)
                            requestData.value = null
                        }
                    } else {
                        if (t != null) {
                            LogUtils.e("initUserConfig", t.message)
                            requestData.value = null
                        }
                    }
                }))
        return requestData
    }

    /**
     * Adds nothing beyond the base class's cleanup, which is where any disposal of the
     * subscriptions collected above would take place.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
