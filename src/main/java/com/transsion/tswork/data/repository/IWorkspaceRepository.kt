/*
 * Contract for workspace data: app categories, app lookup by package name, and subscription and
 * configuration lists, all returned as LiveData, plus one direct subscription lookup.
 */
package com.transsion.tswork.data.repository

import androidx.lifecycle.MutableLiveData
import com.transsion.tsrouter.work.SubscriptionInfo
import com.transsion.tswork.entity.localentity.TSEmpConfig
import com.transsion.tswork.entity.localentity.TSSubscription
import com.transsion.tswork.entity.remoteentity.TSAppListItem
import com.transsion.tswork.entity.remoteentity.TSAppsCategory

interface IWorkspaceRepository {

    fun getAppItems(empNo : String): MutableLiveData<List<TSAppsCategory>>

    fun getRNAppInfoByPackageName(packageName : String?): MutableLiveData<TSAppListItem>

    fun initSubscriptionList(): MutableLiveData<List<SubscriptionInfo>>

    fun initAppConfig(): MutableLiveData<List<TSEmpConfig>>

    fun initUserConfig(empNo : String?): MutableLiveData<List<TSEmpConfig>>

    /**
     * Unlike the other members, this is synchronous, and the nullable return lets callers handle
     * an absent subscription.
     */
    fun getSubscriptionInfo(apCode : String?): TSSubscription?
}
