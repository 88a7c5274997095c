/*
 * Contract for fetching the employee app categories as a Single wrapping a BaseResponse whose list
 * may be null.
 */
package com.transsion.tswork.serverproxy.workspace

import com.transsion.tsbase.entity.remoteentity.BaseResponse
import com.transsion.tswork.entity.remoteentity.TSAppsCategory
import io.reactivex.Single

interface IWorkSpaceServerManager {
    fun getEmpAppList(request: EmpAppListRequest): Single<BaseResponse<MutableList<TSAppsCategory>?>>
}
