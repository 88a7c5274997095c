/*
 * Declares a Realm library module that lists the workspace's five stored entity classes. A Realm
 * configuration that includes this module can then persist app categories, app items, item
 * versions, subscriptions and config entries.
 */
package com.transsion.tswork.data.datasource

import com.transsion.tsbase.utils.extension.IRealmModule
import com.transsion.tswork.entity.localentity.TSEmpConfig
import com.transsion.tswork.entity.localentity.TSSubscription
import com.transsion.tswork.entity.remoteentity.TSAppItemVersion
import com.transsion.tswork.entity.remoteentity.TSAppListItem
import com.transsion.tswork.entity.remoteentity.TSAppsCategory

import io.realm.annotations.RealmModule

@RealmModule(
    classes = [TSAppsCategory::class, TSAppListItem::class, TSAppItemVersion::class, TSSubscription::class, TSEmpConfig::class],
    library = true
)
class TSWorkspaceRealmModule : IRealmModule
