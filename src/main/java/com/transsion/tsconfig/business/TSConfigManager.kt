/*
 * Single entry point for remote configs. getConfigList sends the request on an io thread and lets
 * ConfigListSaver store the results on the main thread. queryConfig, removeConfig and clearAll
 * read or delete the stored TSConfig rows by key. The shared instance is created on the first call
 * to get().
 */
package com.transsion.tsconfig.business

import com.alibaba.android.arouter.launcher.ARouter
import com.transsion.tsbase.business.BaseManager
import com.transsion.tsconfig.entity.TSConfig
import com.transsion.tsconfig.server.TSConfigListRequest
import com.transsion.tsrouter.sso.SSOInterface
import com.vicpin.krealmextensions.delete
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.queryFirst
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TSConfigManager : BaseManager() {

    companion object {
        private var instance:TSConfigManager? = null

        private fun setInstance(manager: TSConfigManager) {
            instance = manager
        }

        private fun getInstance(): TSConfigManager?{
            if(instance==null){
                instance = TSConfigManager()
            }
            return instance
        }

        fun get() : TSConfigManager{
            return getInstance()!!
        }

    }

    /**
     * When user is true, the employee number from the SSO service tags the saved rows. If that
     * number is missing or blank, userNo becomes empty, the same as in the non-user case.
     */
    fun getConfigList(user:Boolean = false, appCode:String = "imwav", version:Int?=null){
        val userNo = if(user){
            val empNo = (ARouter.getInstance().build("/transsion_sso/SSOService").navigation() as SSOInterface).getSSOInfo()?.value?.empNo ?: ""
            if(empNo.isNotEmpty()){
                TSConfig()
                empNo
            }else{ "" }
        }else { "" }
        // User requests carry the user's headers. The subscription is kept in disposable.
        disposable.add(ConfigServerProxyManager.get().getConfigApi(user).getConfigList(TSConfigListRequest().also {
            it.egVersionCode = version
            it.eaApplyCode = appCode
        }).flatMap(ConfigListResponseMapper<List<TSConfig>>())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                ConfigListSaver(userNo)
            ))
    }

    /**
     * Matches on egKey and sorts by egVersionCode in ascending order, so the first match is the
     * row with the lowest version code.
     */
    fun queryConfig(key:String) : TSConfig?{
        return TSConfig().queryFirst(TSConfigQuery(key))
    }

    fun removeConfig(key:String){
        TSConfig().delete(TSConfigRemoveQuery(key))
    }

    /**
     * Deletes every stored TSConfig row, whatever its key or user.
     */
    fun clearAll(){
        TSConfig().deleteAll()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
