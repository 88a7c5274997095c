/*
 * Retrofit contract that POSTs a TSConfigListRequest as the body and emits the wrapped TSConfig
 * list once.
 */
package com.transsion.tsconfig.server

import com.transsion.tsbase.entity.remoteentity.BaseResponse
import com.transsion.tsconfig.entity.TSConfig

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

interface TSConfigApi {
    @POST(ACTION_CONFIG_LIST)
    fun getConfigList(@Body params: TSConfigListRequest): Single<BaseResponse<List<TSConfig>>>
}
