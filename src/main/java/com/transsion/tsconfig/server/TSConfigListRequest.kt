/*
 * Request body for getConfigList; egPlatform defaults to "0", the others to null.
 */
package com.transsion.tsconfig.server

class TSConfigListRequest {
    var eaApplyCode: String? = null

    var egVersionCode: Int? = null

    var egPlatform: String = "0"
}
