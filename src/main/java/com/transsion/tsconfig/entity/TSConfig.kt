/*
 * Realm-persisted configuration record keyed by id; all fields except user are nullable strings
 * that start as null.
 */
package com.transsion.tsconfig.entity

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class TSConfig : RealmObject() {

    @PrimaryKey
    var id: String? = null

    var egKey: String? = null

    var egVersionCode: String? = null

    var ecpType: String? = null

    var ecpValue: String? = null

    var user: Boolean = false

    var empNo: String? = null
}
