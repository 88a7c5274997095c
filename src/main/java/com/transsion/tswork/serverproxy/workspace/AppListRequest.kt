/*
 * Request body carrying a platform number, default 0, and a job number.
 */
package com.transsion.tswork.serverproxy.workspace

class AppListRequest {

    //表示当前所属平台
    var appPlatform: Int = 0

    //登录id
    var jobNumber: String? = null
}
