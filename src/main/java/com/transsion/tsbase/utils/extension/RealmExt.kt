/*
 * Builds a named, versioned Realm configuration for module type T and registers it with
 * RealmConfigStore under T's class.
 */
package com.transsion.tsbase.utils.extension

import com.vicpin.krealmextensions.RealmConfigStore

import io.realm.RealmConfiguration

inline fun <reified T: IRealmModule> initRealmModule(dbName:String,dbVersion:Long,config: RealmConfiguration.Builder.() -> Unit = {}){
    // newInstance needs T to have a public no-argument constructor; the config lambda runs last,
    // so it can override the name or version.
    val config = RealmConfiguration.Builder().name(dbName)
        .modules(Class.forName(T::class.java.name).newInstance() as T)
        .schemaVersion(dbVersion).apply(config).build()
    RealmConfigStore.initModule(T::class.java,config)
}
