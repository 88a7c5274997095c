/*
 * Request body for getSubscriptionsList: a platform code, default "01", and a date string.
 */
package com.transsion.tswork.serverproxy.workspace

class EmpSubsListRequest {
    var platform: String = "01"
    var date: String = ""
}
