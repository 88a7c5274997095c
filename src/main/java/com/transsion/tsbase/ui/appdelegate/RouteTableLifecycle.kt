package com.transsion.tsbase.ui.appdelegate

import android.app.Application
import android.content.res.Configuration
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter

/**
 * A module's part in the app's start (manifest meta-data "ModuleAppLifecycleObserve") that hands
 * ARouter the module's route table, path to provider class, as ARouter's generated tables did.
 * The group of a path is its first segment, as ARouter takes it.
 */
abstract class RouteTableLifecycle(private vararg val providers: Pair<String, Class<*>>) : IAppLifecycle {
    override fun attachBaseContext(base: Application) {}

    override fun onCreate(base: Application) {
        ARouter.getInstance().addRouteGroup { atlas ->
            providers.forEach { (path, cls) ->
                atlas[path] = RouteMeta.build(RouteType.PROVIDER, cls, path, path.split("/")[1], -1, Int.MIN_VALUE)
            }
        }
    }

    override fun onConfigurationChanged(base: Application, newConfig: Configuration?) {}

    override fun onLowMemory(base: Application) {}

    override fun onTrimMemory(base: Application, level: Int) {}

    override fun onTerminate(base: Application) {}
}
