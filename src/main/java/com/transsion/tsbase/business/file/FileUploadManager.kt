/*
 * Uploads a file to the common API as a multipart form and saves attachment info, with results
 * delivered on the main thread. A shared instance builds the form with getMultipartBody and sends
 * it through CommonApiManager. Each subscription is added to the inherited disposable container.
 * uploadFile reports through its callback, while saveAttInfo returns LiveData that receives one
 * Boolean when the request ends.
 */
package com.transsion.tsbase.business.file

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.transsion.tsbase.business.BaseManager
import com.transsion.tsbase.common.exception.TSHttpThrowable
import com.transsion.tsbase.entity.remoteentity.BaseResponse
import com.transsion.tsbase.network.common.file.DataBean
import com.transsion.tsbase.network.common.file.UploadFileRequest
import com.transsion.tsbase.track.bean.AttInfoParams
import com.transsion.tsbase.utils.extension.disposableSingleRequest

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MultipartBody
import okhttp3.RequestBody

class FileUploadManager : BaseManager() {
    companion object {
        private var instance: FileUploadManager? = null

        @JvmStatic
        fun get(): FileUploadManager {
            // The instance is created on the first call and returned by every later call.
            if (null == instance) {
                instance = FileUploadManager()
            }

            return instance!!
        }
    }

    fun uploadFile(
        file: File,
        callBack: FileUploadCallBack<List<DataBean>>?,
        moduleName: String,
    ) {
        val requestBody = UploadFileRequest(file, callBack)
        val multipartBody = getMultipartBody(file, requestBody, moduleName)
        // If the API returns no request, nothing is sent and the callback is never invoked.
        CommonApiManager.get().getCommonApi().uploadFile(multipartBody)?.let {
            disposable.add(
                it.flatMap(disposableSingleRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { response: BaseResponse<*>?, t: Throwable? ->
                        if (response != null) {
                            // Success needs the code to be exactly the string "200" and data to be
                            // non-null; the data is then cast to a list of DataBean.
                            if ("200" == response.code && response.data != null) {
                                val respData: List<DataBean> =
                                    response.data as List<DataBean>
                                // An empty list counts as a failure and carries the response
                                // message.
                                if (respData.isNotEmpty()) {
                                    callBack?.onSuccess(respData)
                                } else {
                                    callBack?.onFailure(TSHttpThrowable(response.message, t))
                                }
                            } else {
                                callBack?.onFailure(TSHttpThrowable(response.message, t))
                            }
                        } else {
                            // With no response, failure is reported only when a throwable exists,
                            // so if both are null the callback stays silent.
                            t?.let { it1 -> callBack?.onFailure(it1) }
                        }
                    }
            )
        }
    }

    fun saveAttInfo(params: AttInfoParams): LiveData<Boolean> {
        val data: MutableLiveData<Boolean> = MutableLiveData()
        // If the API returns no request, the returned LiveData never receives a value.
        CommonApiManager.get().getCommonApi().saveAussAttInfo(params)?.let {
            disposable.add(
                it.flatMap(disposableSingleRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { response: BaseResponse<*>?, t: Throwable? ->
                        if (response != null) {
                            // Any code other than "200", null data or a missing response all post
                            // false, so the observer cannot tell these cases apart.
                            if ("200" == response.code) {
                                if (response.data != null) {
                                    var respData: Boolean = response.data as Boolean
                                    data.postValue(respData)
                                } else {
                                    data.postValue(false)
                                }
                            } else {
                                data.postValue(false)
                                TSHttpThrowable(response.message, t)
                            }
                        } else {
                            data.postValue(false)
                        }
                    }
            )
        }
        return data
    }

    /**
     * The default moduleName applies only when a caller leaves it out.
     */
    private fun getMultipartBody(
        file: File,
        requestBody: RequestBody,
        moduleName: String = "imwav",
    ): MultipartBody {
        // The part's file name gets the current milliseconds as a prefix, so a.wav sent at 1234 ms
        // becomes "1234_a.wav".
        val builder = MultipartBody.Builder()
        // add file
        builder.addFormDataPart(
            "files",
            System.currentTimeMillis().toString() + "_" + file.name,
            requestBody
        )
        // add model name
        builder.addFormDataPart(
            "modelName",
            moduleName
        )
        // FORM makes the body multipart/form-data.
        builder.setType(MultipartBody.FORM)

        return builder.build()
    }

}
