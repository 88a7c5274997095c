/*
 * Caches workspace app categories, app items, item versions, subscriptions and config entries in
 * Realm through krealmextensions helpers. Each save starts a new background thread and returns at
 * once, so a read made straight after a save may still see the old rows. App data is replaced as a
 * whole. Subscriptions and configs are written without clearing existing rows. Lookups return null
 * or an empty list when nothing matches.
 */
package com.transsion.tswork.data.datasource.local

import com.transsion.tsbase.data.datasource.local.BaseDataSource
import com.transsion.tswork.entity.localentity.TSEmpConfig
import com.transsion.tswork.entity.localentity.TSSubscription
import com.transsion.tswork.entity.remoteentity.TSAppItemVersion
import com.transsion.tswork.entity.remoteentity.TSAppListItem
import com.transsion.tswork.entity.remoteentity.TSAppsCategory
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.queryAll
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.saveAll

import io.realm.Sort

class TSWorkspaceLocalDS : BaseDataSource() {

    fun getAppItems(): List<TSAppsCategory> {
        return TSAppsCategory().queryAll<TSAppsCategory>()
    }

    /**
     * Clears categories, items and versions before writing, so passing an empty list leaves all
     * three tables empty.
     */
    fun saveEmpAppItems(data: List<TSAppsCategory>) {
        Thread { // 开新线程存储
            TSAppsCategory().deleteAll()
            TSAppListItem().deleteAll()
            TSAppItemVersion().deleteAll()
            if (data.isNotEmpty()) {
                data.saveAll()
            }
        }.start()
    }

    /**
     * A null or empty parentId yields an empty list. Otherwise the first category whose pgId
     * matches, in eaSort order, supplies its appList, or an empty list if it has none.
     */
    fun getAppItemFromParentId(parentId: String?): List<TSAppListItem> {
        return if (parentId == null || parentId.isEmpty()) {
            mutableListOf()
        } else {
            val category =
                TSAppsCategory().queryFirst<TSAppsCategory> {
                    isNotNull("pgId")
                    equalTo("pgId", parentId)
                    sort("eaSort")
                } ?: return mutableListOf()
            category.appList ?: mutableListOf()
        }
    }

    fun getAppInfoById(id: String?): TSAppListItem? {
        return TSAppListItem().queryFirst<TSAppListItem> {
            equalTo("eaId", id)
        }
    }

    /**
     * Maps the package name to an eaId through the version table, then returns the first item with
     * that eaId whose enabled flag is "01".
     */
    fun getRNAppInfoByPackageName(packageName: String?): TSAppListItem? {
        val version = TSAppItemVersion().queryFirst<TSAppItemVersion> {
            equalTo("epName", packageName)
        }
        return TSAppListItem().queryFirst<TSAppListItem> {
            equalTo("eaId", version?.eaId)
            equalTo("enabled", "01")
        }
    }

    /**
     * Sorting descending makes the first row the newest one. With no stored subscriptions, this
     * returns 0.
     */
    fun getSubscriptionLastTime(): Long {
        val subscription = TSSubscription().queryFirst<TSSubscription> {
            sort("modifiTime", Sort.DESCENDING)
        }
        return subscription?.modifiTime ?: 0
    }

    fun saveEmpSubsList(data: List<TSSubscription>) {
        Thread { // 开新线程存储
            if (data.isNotEmpty()) {
                data.saveAll()
            }
        }.start()
    }

    fun saveEmpConfigList(data: List<TSEmpConfig>) {
        Thread { // 开新线程存储
            if (data.isNotEmpty()) {
                data.saveAll()
            }
        }.start()
    }

    /**
     * A null apCode is matched as an empty string, and only rows with apEnable "01" qualify.
     */
    fun querySubscriptionInfo(apCode: String?): TSSubscription? {
        return TSSubscription().queryFirst<TSSubscription> {
            equalTo("apCode", apCode ?: "")
            equalTo("apEnable", "01")
        }
    }

    fun queryConfigFromKey(key: String?): TSEmpConfig? {
        return TSEmpConfig().queryFirst<TSEmpConfig> {
            equalTo("egkey", key ?: "")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
