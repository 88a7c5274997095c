package com.transsion.tsrouter.update

/**
 * The manifest of a local RN package, read with Gson from rn/<appId>/app.json.
 */
class RNConfig {
    var version: String? = null
    var versionCode: Int = 0
}
