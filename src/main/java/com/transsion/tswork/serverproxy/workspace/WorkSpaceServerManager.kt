/*
 * Lazily creates one shared WorkSpaceServerManager and serves the app-list call by forwarding the
 * request to the IMWAVApi that ServerProxyManager supplies.
 */
package com.transsion.tswork.serverproxy.workspace

import com.transsion.tsbase.entity.remoteentity.BaseResponse
import com.transsion.tsbase.serverproxy.base.BaseServer
import com.transsion.tswork.entity.remoteentity.TSAppsCategory
import com.transsion.tswork.serverproxy.IMWAVApi
import com.transsion.tswork.serverproxy.ServerProxyManager
import io.reactivex.Single

class WorkSpaceServerManager : BaseServer<IMWAVApi>(), IWorkSpaceServerManager {

    companion object {
        private const val TAG = "UserServerManager"
        private var instance: WorkSpaceServerManager? = null
            get() {
                // The first read creates the instance and stores it through the private setter, so
                // every later read returns that same object.
                if (field == null) {
                    instance = WorkSpaceServerManager()
                }
                return field
            }
            private set(value) {
                field = value
            }

        fun get(): WorkSpaceServerManager {
            // The getter always fills the field before returning it, so this non-null assertion
            // does not throw.
            return instance!!
        }
    }

    override fun getBaseApi(): IMWAVApi {
        return ServerProxyManager.get().getBaseApi()
    }

    override fun getEmpAppList(request: EmpAppListRequest): Single<BaseResponse<MutableList<TSAppsCategory>?>> {
        return ServerProxyManager.get().getBaseApi().getEMPAppList(request)
    }
}
