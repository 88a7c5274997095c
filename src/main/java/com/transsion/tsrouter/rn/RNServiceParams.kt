/*
 * Serializable argument holder for RNInterface.openRnContainer.
 */
package com.transsion.tsrouter.rn

import java.io.Serializable

/**
 * paramKey, paramValue, offline, singleLoad and appUrl have defaults; every other field must be
 * supplied.
 */
class RNServiceParams(
    var id: String,
    var empNo: String,
    var appId: String,
    var version: String,
    var iconUrl: String,
    var appName: String,
    var componentName: String,
    var paramKey: String = "",
    var routeName: String,
    var paramValue: String = "",
    var offline: Boolean = false,
    var singleLoad: Boolean = false,
    var appUrl: String? = null
) : Serializable
