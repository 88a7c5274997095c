package com.transsion.tsconfig

import com.transsion.tsbase.ui.appdelegate.RouteTableLifecycle
import com.transsion.tsrouter.config.TS_CONFIG_SERVICE

/**
 * The config module's route table: TS_CONFIG_SERVICE reaches TSConfigService.
 */
class ConfigModuleApp : RouteTableLifecycle(TS_CONFIG_SERVICE to TSConfigService::class.java)
