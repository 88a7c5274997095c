/*
 * Request body for getActionEmpConfigList, with fixed defaults for apply code and platform.
 */
package com.transsion.tswork.serverproxy.workspace

class EmpConfigListRequest {
    var eaApplyCode: String = "imwav"
    var ecpNumber: String? = null
    var egPlatform: String = "0"
    var egVersionCode: String? = null
}
