/*
 * Realm migration that adds an integer isEncryption field to TSAppItem, if present, only when
 * upgrading from schema version 2.
 */
package com.transsion.tswork.entity

import io.realm.DynamicRealm
import io.realm.RealmMigration

class TSWorkspaceMigration : RealmMigration {
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        val realmSchema = realm.schema
        if (oldVersion == 2L) {
            realmSchema.get("TSAppItem")
                ?.addField("isEncryption", Int::class.javaPrimitiveType)
        }
    }
}
