package com.transsion.tsrouter.config

/**
 * One remote config entry, as TSConfigInterface.getConfig hands it out.
 */
class TSConfigInfo {
    var key: String? = null
    var version: String? = null
    var type: String? = null
    var value: String? = null
}
