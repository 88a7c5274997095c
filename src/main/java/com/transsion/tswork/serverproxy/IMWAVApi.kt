/*
 * Declares the Retrofit endpoints of the employee portal service. Each method POSTs its request
 * object as the body to a fixed path and returns a Single that emits one BaseResponse wrapping a
 * list that may be null.
 */
package com.transsion.tswork.serverproxy

import com.transsion.tsbase.entity.remoteentity.BaseResponse
import com.transsion.tswork.entity.localentity.TSEmpConfig
import com.transsion.tswork.entity.localentity.TSSubscription
import com.transsion.tswork.entity.remoteentity.TSAppsCategory
import com.transsion.tswork.serverproxy.workspace.EmpAppListRequest
import com.transsion.tswork.serverproxy.workspace.EmpConfigListRequest
import com.transsion.tswork.serverproxy.workspace.EmpSubsListRequest
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface IMWAVApi {

    /**
     * Each path starts with a slash, so Retrofit resolves it against the host of the base URL and
     * drops any path part of that URL.
     */
    @POST("/service-pf-emp-portal/pf-emp-portal/EptConfig/getApplyKeyValue")
    fun getActionEmpConfigList(@Body request: EmpConfigListRequest): Single<BaseResponse<MutableList<TSEmpConfig>?>>

    @POST("/service-pf-emp-portal/pf-emp-portal/EmpPortal/mobileEptView")
    fun getEMPAppList(@Body request: EmpAppListRequest): Single<BaseResponse<MutableList<TSAppsCategory>?>>

    @POST("/service-pf-emp-portal/pf-emp-portal/EptAppPublic/incrementalQuery")
    fun getSubscriptionsList(@Body request: EmpSubsListRequest): Single<BaseResponse<MutableList<TSSubscription>?>>

}
