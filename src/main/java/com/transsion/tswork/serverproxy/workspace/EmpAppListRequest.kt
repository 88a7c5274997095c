/*
 * Request body for getEMPAppList; platform defaults to "01" and loginId starts null.
 */
package com.transsion.tswork.serverproxy.workspace

class EmpAppListRequest {
    var loginId: String? = null
    var platform: String = "01"
}
