/*
 * Route path constants for the update service.
 */
package com.transsion.tsrouter.update

const val MODULE_NAME = "/rn_update"

/**
 * Resolves to "/rn_update/TSUpdateService".
 */
const val TS_UPDATE_SERVICE = "$MODULE_NAME/TSUpdateService"
