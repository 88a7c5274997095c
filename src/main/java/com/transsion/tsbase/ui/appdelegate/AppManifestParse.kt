/*
 * Reads the app's manifest meta-data and builds an IAppLifecycle object for each entry whose value
 * equals the marker string, using the entry's key as a fully qualified class name.
 * parseFromMetaData walks the keys and passes each match to getAppDelegateFromModule, which loads
 * the class by reflection and calls its no-argument constructor. A missing class, a failed
 * instantiation or an object of the wrong type is rethrown as TSBaseException and leaves
 * parseFromMetaData, so one bad entry ends the whole parse.
 */
package com.transsion.tsbase.ui.appdelegate

import android.content.Context
import android.content.pm.PackageManager

import com.transsion.tsbase.common.exception.TSBaseException

class AppManifestParse(val context: Context) {

    companion object {
        /**
         * Meta-data value that marks an entry as a lifecycle module; the entry's key is then taken
         * as the class name.
         */
        private const val MODULE_VALUE = "ModuleAppLifecycleObserve"
    }


    fun parseFromMetaData(): List<IAppLifecycle> {
        val appDelegates = ArrayList<IAppLifecycle>()
        val info = context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        )
        info?.let {
            it.metaData?.let { metadata ->
                metadata.keySet()?.let {
                    // Objects are added in the Bundle's key iteration order, which need not match
                    // the order in the manifest.
                    for (key in it) {
                        val s = info?.metaData?.get(key)?.toString() ?: ""
                        // compareTo returns zero only for an exact, case-sensitive match, so a
                        // null value turned into the empty string is skipped.
                        if (MODULE_VALUE.compareTo(s) == 0) {
                            appDelegates.add(getAppDelegateFromModule(key))
                        }
                    }
                }
            }
        }
        return appDelegates
    }

    @Suppress("UNCHECKED_CAST")
    private fun getAppDelegateFromModule(className: String): IAppLifecycle {
        try {
            val cls = Class.forName(className)
            // The class needs a no-argument constructor that can be called; otherwise
            // InstantiationException or IllegalAccessException is raised.
            val item = cls.newInstance()
            if (item is IAppLifecycle) {
                return item
            } else {
                throw TSBaseException("Expected is IModuleApp, but found: $item ")
            }
        } catch (e: ClassNotFoundException) {
            throw TSBaseException("Unable to find IModuleApp implementation $className", e)
        } catch (e: InstantiationException) {
            throw TSBaseException("Unable to instantiate IModuleConfig implementation for $className", e)
        } catch (e: IllegalAccessException) {
            throw TSBaseException("Unable to instantiate IModuleConfig implementation for $className", e)
        }
    }
}
