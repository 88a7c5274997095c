/*
 * Declares the Retrofit service for the single sign-on endpoints. Each method POSTs its request
 * object as the body to a path from SSOConstant, and returns an RxJava Single that emits one
 * BaseResponse-wrapped result.
 */
package com.transsion.tssso.api

import com.transsion.tsbase.entity.remoteentity.BaseResponse
import com.transsion.tssso.common.SSOConstant.SSO_ACTION_CHECK
import com.transsion.tssso.common.SSOConstant.SSO_ACTION_LOGIN
import com.transsion.tssso.common.SSOConstant.SSO_ACTION_RENEW
import com.transsion.tssso.entity.SSOLoginResultEntity
import com.transsion.tssso.server.SSOCheckRequest
import com.transsion.tssso.server.SSOLoginRequest
import com.transsion.tssso.server.SSORenewRequest

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

interface SSOApi {

    @POST(SSO_ACTION_LOGIN)
    fun ssoLogin(@Body body: SSOLoginRequest): Single<BaseResponse<SSOLoginResultEntity?>>

    /**
     * The check call's payload is a nullable String, not the login entity.
     */
    @POST(SSO_ACTION_CHECK)
    fun ssoCheck(@Body body: SSOCheckRequest): Single<BaseResponse<String?>>

    /**
     * Renew returns the same entity type as login.
     */
    @POST(SSO_ACTION_RENEW)
    fun ssoRenew(@Body body: SSORenewRequest): Single<BaseResponse<SSOLoginResultEntity?>>
}
