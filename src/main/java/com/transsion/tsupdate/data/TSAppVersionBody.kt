/*
 * A serializable payload for the version check; platform defaults to "01" and the other fields
 * start null.
 */
package com.transsion.tsupdate.data

import java.io.Serializable

/**
 * @Description : 版本更新请求
 */
class TSAppVersionBody : Serializable {
    var loginId: String? = null
    var appPackage: String? = null
    var version: String? = null
    var platform = "01"
}
