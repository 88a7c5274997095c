/*
 * Declares the SSO session operations and accessors. Each method except ssoInit returns LiveData,
 * so callers observe the results.
 */
package com.transsion.tssso.manager

import androidx.lifecycle.LiveData

import com.transsion.tsrouter.sso.SSOResult
import com.transsion.tsrouter.sso.SSOUserInfo

interface ISSOManager {

    /**
     * 初始化
     */
    fun ssoInit(
        empNo: String,
        token: String,
        rtoken: String
    )

    /**
     * The employee number and password may be null.
     */
    fun ssoLogin(empNo: String?, pwd: String?): LiveData<SSOResult>

    fun ssoCheck(empNo: String?): LiveData<SSOResult>

    fun ssoRenew(empNo: String?): LiveData<SSOResult>

    /**
     * Logout reports its outcome as a Boolean rather than an SSOResult.
     */
    fun ssoLogout(): LiveData<Boolean>

    fun getSSOInfo(): LiveData<SSOUserInfo>

    fun getSSOToken(): LiveData<String>

    fun getSSORToken(): LiveData<String>

    fun getSSOUid(): LiveData<String>
}
