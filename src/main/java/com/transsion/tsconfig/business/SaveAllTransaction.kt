/*
 * Realm transaction body that saves a collection: auto-increment keys are assigned first, then
 * models with a primary key are upserted and the others are inserted.
 */
package com.transsion.tsconfig.business

import com.vicpin.krealmextensions.hasPrimaryKey
import com.vicpin.krealmextensions.initPk
import com.vicpin.krealmextensions.isAutoIncrementPK
import io.realm.Realm
import io.realm.RealmModel

class SaveAllTransaction(private val saveAll: Collection<RealmModel>) : (Realm)->Unit{

    override fun invoke(realm: Realm) {
        // Only the first element is checked, and first() throws on an empty collection.
        if (saveAll.first().isAutoIncrementPK()) {
            saveAll.initPk(realm)
        }
        saveAll.forEach { model ->
            if (model.hasPrimaryKey(realm)) {
                realm.copyToRealmOrUpdate(model)
            } else {
                realm.copyToRealm(model)
            }
        }
    }
}
