// Stand-in for krealmextensions (com.vicpin.krealmextensions), which is not served: remembers which
// RealmConfiguration each model class uses, so the extensions in RealmExtensions.kt reach its store.
package com.vicpin.krealmextensions

import io.realm.RealmConfiguration
import io.realm.annotations.RealmModule
import java.util.concurrent.ConcurrentHashMap

object RealmConfigStore {

    private val configurations = ConcurrentHashMap<Class<*>, RealmConfiguration>()

    /**
     * Binds [cls] to [realmConfig] and, when [cls] is a @RealmModule, every class the module lists.
     */
    fun initModule(cls: Class<*>, realmConfig: RealmConfiguration) {
        configurations[cls] = realmConfig
        cls.getAnnotation(RealmModule::class.java)?.classes?.forEach {
            configurations[it.java] = realmConfig
        }
    }

    /**
     * Returns the configuration bound to [modelClass], or null if none is.
     */
    fun fetchConfiguration(modelClass: Class<*>): RealmConfiguration? = configurations[modelClass]
}
