/*
 * Retrofit service for a document-cloud backend, with each call returning an RxJava Single that
 * wraps a BaseResponse.
 */
package com.transsion.tsbase.serverproxy

import com.transsion.tsbase.entity.remoteentity.BaseResponse
import com.transsion.tsbase.network.common.file.DataBean
import com.transsion.tsbase.track.bean.AttInfoParams

import io.reactivex.Single

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Streaming

interface TSCommonApi {

    /**
     * Takes a prebuilt MultipartBody, so the caller assembles the file parts; the Single emits the
     * list of DataBean results once, or an error.
     */
    @POST("/service-cp-document-cloud/cp-document-cloud/DctAussAtt/uploadFile")
    @Streaming
    fun uploadFile(@Body body: MultipartBody): Single<BaseResponse<List<DataBean>>>

    @POST("/service-cp-document-cloud/cp-document-cloud/DctAussAtt/saveAussAttInfo")
    fun saveAussAttInfo(@Body params: AttInfoParams): Single<BaseResponse<Boolean>>
}
