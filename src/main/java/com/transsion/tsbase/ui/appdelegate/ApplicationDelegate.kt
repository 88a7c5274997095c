/*
 * Forwards each Application lifecycle callback to the modules declared in the manifest.
 * attachBaseContext must come first, because it parses the manifest and fills the list. Before
 * that call the list is empty and the other callbacks do nothing. Each callback reaches the
 * modules in list order, and an exception from one module keeps the later ones from being called.
 */
package com.transsion.tsbase.ui.appdelegate

import android.app.Application
import android.content.res.Configuration

class ApplicationDelegate :IAppLifecycle{
    private var appLifecycleList: List<IAppLifecycle> = mutableListOf()
    override fun attachBaseContext(base: Application) {
        // A second call parses again and replaces the list with new instances.
        appLifecycleList = AppManifestParse(base).parseFromMetaData()

        for (lifecycle in appLifecycleList){
            lifecycle.attachBaseContext(base)
        }
    }

    override fun onCreate(base: Application) {
        for (lifecycle in appLifecycleList){
            lifecycle.onCreate(base)
        }
    }


    override fun onConfigurationChanged(base:Application, newConfig: Configuration?) {
        for (lifecycle in appLifecycleList){
            lifecycle.onConfigurationChanged(base,newConfig)
        }
    }

    override fun onLowMemory(base: Application) {
        for (lifecycle in appLifecycleList){
            lifecycle.onLowMemory(base)
        }
    }

    override fun onTrimMemory(base: Application,level: Int) {
        for (lifecycle in appLifecycleList){
            lifecycle.onTrimMemory(base,level)
        }
    }

    override fun onTerminate(base: Application) {
        for (lifecycle in appLifecycleList){
            lifecycle.onTerminate(base)
        }
    }

}
