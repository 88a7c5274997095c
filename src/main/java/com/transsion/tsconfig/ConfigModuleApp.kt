package com.transsion.tsconfig

import android.app.Application
import android.content.res.Configuration
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.transsion.tsbase.ui.appdelegate.IAppLifecycle
import com.transsion.tsrouter.config.TS_CONFIG_SERVICE

/**
 * The config module's part in the app's start (manifest meta-data "ModuleAppLifecycleObserve"): it
 * hands ARouter the module's route table, so that TS_CONFIG_SERVICE reaches TSConfigService.
 */
class ConfigModuleApp : IAppLifecycle {
    override fun attachBaseContext(base: Application) {}

    override fun onCreate(base: Application) {
        ARouter.getInstance().addRouteGroup { atlas ->
            atlas[TS_CONFIG_SERVICE] = RouteMeta.build(RouteType.PROVIDER, TSConfigService::class.java, TS_CONFIG_SERVICE, "transsion_config", -1, Int.MIN_VALUE)
        }
    }

    override fun onConfigurationChanged(base: Application, newConfig: Configuration?) {}

    override fun onLowMemory(base: Application) {}

    override fun onTrimMemory(base: Application, level: Int) {}

    override fun onTerminate(base: Application) {}
}
