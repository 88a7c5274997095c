/*
 * Builds the config service route, which resolves to /transsion_config/TSConfigService.
 */
@file:JvmName("TSConfigInterfaceKt")

package com.transsion.tsrouter.config

const val MODULE_NAME = "/transsion_config"

const val TS_CONFIG_SERVICE =
    "$MODULE_NAME/TSConfigService"
