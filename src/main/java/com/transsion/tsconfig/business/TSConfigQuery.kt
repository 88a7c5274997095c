/*
 * Query filter that matches stored configs by egKey in ascending egVersionCode order, so
 * queryFirst returns the lowest version.
 */
package com.transsion.tsconfig.business

import com.transsion.tsconfig.entity.TSConfig
import io.realm.RealmQuery

internal class TSConfigQuery(private val key:String): (RealmQuery<TSConfig>)->Unit{

    override fun invoke(query: RealmQuery<TSConfig>) {
        query.equalTo("egKey", key)
        query.sort("egVersionCode")
    }
}
