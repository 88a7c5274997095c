/*
 * Registers TSConfig as this library's Realm schema module so Realm can persist it.
 */
package com.transsion.tsconfig.data

import com.transsion.tsbase.utils.extension.IRealmModule
import com.transsion.tsconfig.entity.TSConfig

import io.realm.annotations.RealmModule

@RealmModule(
    classes = [
        TSConfig::class
    ],
    library = true
)
class TSConfigRealmModule : IRealmModule
