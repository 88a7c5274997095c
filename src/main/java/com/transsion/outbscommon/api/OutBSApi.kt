package com.transsion.outbscommon.api

import com.transsion.outbscommon.entry.PrivacyAgreementParams
import com.transsion.tsbase.entity.remoteentity.BaseResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

interface OutBSApi {

    /**
     * Records that a user accepted the privacy agreement; data is true once it is stored.
     * The gateway path is not given anywhere in the sources: this one is a chosen, plausible path
     * on the employee-portal service, and the gateway stand-in answers on it.
     */
    @POST("/service-pf-emp-portal/pf-emp-portal/PrivacyAgreement/savePrivacyAgreement")
    fun uploadPrivacyAgreement(@Body params: PrivacyAgreementParams): Single<BaseResponse<Boolean?>>
}
