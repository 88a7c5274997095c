/*
 * Serves workspace data by pairing a local data source with a remote one behind one repository.
 * Each loader makes a fresh MutableLiveData and returns it at once, then observes the remote
 * LiveData with observeForever. Each non-empty remote list is both stored locally and posted to
 * the caller, while null or empty emissions are dropped. Single-item lookups go straight to local
 * storage with no remote call.
 */
package com.transsion.tswork.data.repository

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.transsion.tsbase.data.repository.BaseRepository
import com.transsion.tsrouter.work.SubscriptionInfo
import com.transsion.tswork.data.datasource.local.TSWorkspaceLocalDS
import com.transsion.tswork.data.datasource.remote.TSWorkspaceRemoteDS
import com.transsion.tswork.entity.localentity.TSEmpConfig
import com.transsion.tswork.entity.localentity.TSSubscription
import com.transsion.tswork.entity.remoteentity.TSAppListItem
import com.transsion.tswork.entity.remoteentity.TSAppsCategory

class TSWorkSpaceRepository :
    BaseRepository<TSWorkspaceLocalDS, TSWorkspaceRemoteDS>(TSWorkspaceLocalDS(), TSWorkspaceRemoteDS()),
    IWorkspaceRepository {

    /**
     * Gives a cached-then-fresh result: stored categories are set synchronously before returning,
     * so the caller can see them first, and later remote lists replace them.
     */
    override fun getAppItems(empNo: String): MutableLiveData<List<TSAppsCategory>> {
        val result: MutableLiveData<List<TSAppsCategory>> = MutableLiveData()
        val localAppList = localDataSource.getAppItems()
        if (localAppList.isNotEmpty()) {
            // setValue is used here rather than postValue, so this method must run on the main
            // thread, as LiveData requires for setValue.
            result.value = localAppList
        }
        // Each non-empty remote emission is posted first and then saved, so the local copy follows
        // whatever the caller last received.
        remoteDataSource.getEmpAppList(empNo).observeForever(object : Observer<List<TSAppsCategory>?> {
            override fun onChanged(list: List<TSAppsCategory>?) {
                if (list.isNullOrEmpty().not()) {
                    result.postValue(list!!)
                    localDataSource.saveEmpAppItems(list)
                }
            }
        })
        return result
    }

    override fun getRNAppInfoByPackageName(packageName: String?): MutableLiveData<TSAppListItem> {
        val result = localDataSource.getRNAppInfoByPackageName(packageName)
        // When nothing is stored, an empty MutableLiveData is returned, and its observers get no
        // callback until a value is set.
        return if (result != null) MutableLiveData(result) else MutableLiveData()
    }

    override fun initSubscriptionList(): MutableLiveData<List<SubscriptionInfo>> {
        val result: MutableLiveData<List<SubscriptionInfo>> = MutableLiveData()
        val lastTime = localDataSource.getSubscriptionLastTime()
        // A stored time of 0 is sent as an empty string and any other value as its decimal text;
        // for example, 0L becomes "" and 12345L becomes "12345".
        val remote = remoteDataSource.initSubscriptionList(if (lastTime == 0L) "" else lastTime.toString())
        remote?.observeForever(object : Observer<List<TSSubscription>?> {
            override fun onChanged(list: List<TSSubscription>?) {
                if (list.isNullOrEmpty().not()) {
                    localDataSource.saveEmpSubsList(list!!)
                    // Copies each TSSubscription field by field into a SubscriptionInfo after the
                    // raw list has been saved.
                    result.postValue(list.map {
                        SubscriptionInfo(
                            it.apId,
                            it.apCode,
                            it.name,
                            it.desc,
                            it.apUrl,
                            it.creationTime,
                            it.creator,
                            it.creatorName,
                            it.modifiTime,
                            it.modifier,
                            it.modifierName
                        )
                    })
                }
            }
        })
        return result
    }

    override fun initAppConfig(): MutableLiveData<List<TSEmpConfig>> {
        val result: MutableLiveData<List<TSEmpConfig>> = MutableLiveData()
        val configs = remoteDataSource.initAppConfig()
        configs?.observeForever(object : Observer<List<TSEmpConfig>?> {
            override fun onChanged(list: List<TSEmpConfig>?) {
                if (list.isNullOrEmpty().not()) {
                    localDataSource.saveEmpConfigList(list!!)
                    result.postValue(list)
                }
            }
        })
        return result
    }

    override fun initUserConfig(empNo: String?): MutableLiveData<List<TSEmpConfig>> {
        val result: MutableLiveData<List<TSEmpConfig>> = MutableLiveData()
        // User configs are saved through the same saveEmpConfigList as app configs in
        // initAppConfig, so both feed one local store.
        val user = remoteDataSource.initUserConfig(empNo)
        user?.observeForever(object : Observer<List<TSEmpConfig>?> {
            override fun onChanged(list: List<TSEmpConfig>?) {
                if (list.isNullOrEmpty().not()) {
                    localDataSource.saveEmpConfigList(list!!)
                    result.postValue(list)
                }
            }
        })
        return result
    }

    /**
     * Reads only the local store, so it returns only what earlier initSubscriptionList calls
     * saved.
     */
    override fun getSubscriptionInfo(apCode: String?): TSSubscription? {
        return localDataSource.querySubscriptionInfo(apCode)
    }
}
