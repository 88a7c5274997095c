/*
 * A Retrofit service with one POST call. It sends a TSAppVersionBody as the request body and
 * returns a Single that emits a BaseResponse wrapping TSAppVersionEntity.
 */
package com.transsion.tsupdate.api

import com.transsion.tsbase.entity.remoteentity.BaseResponse
import com.transsion.tsupdate.data.TSAppVersionBody
import com.transsion.tsupdate.data.TSAppVersionEntity

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * @Description : 版本更新接口
 */
interface TSAppVersionApi {
    @POST(UPDATE_VERSION)
    fun checkNewVersion(@Body requestBody: TSAppVersionBody): Single<BaseResponse<TSAppVersionEntity>>
}
