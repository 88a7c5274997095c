/*
 * Builds the live service route, which resolves to /transsion_live/TSLiveService.
 */
@file:JvmName("TSLiveInterfaceKt")

package com.transsion.tsrouter.live

const val MODULE_NAME = "/transsion_live"

const val TS_LIVE_SERVICE =
    "$MODULE_NAME/TSLiveService"
