/*
 * Query filter that selects every stored config with the given egKey, regardless of version or
 * user.
 */
package com.transsion.tsconfig.business

import com.transsion.tsconfig.entity.TSConfig
import io.realm.RealmQuery

internal class TSConfigRemoveQuery(private val key:String): (RealmQuery<TSConfig>)->Unit{

    override fun invoke(query: RealmQuery<TSConfig>) {
        query.equalTo("egKey", key)
    }
}
