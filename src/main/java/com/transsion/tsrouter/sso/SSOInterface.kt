/*
 * Declares the SSO service path and its interface; ssoInit returns nothing, and every other call
 * hands back its result, user info, token string or flag as LiveData.
 */
package com.transsion.tsrouter.sso

import androidx.lifecycle.LiveData

import com.transsion.tsrouter.base.IServices

const val MODULE_NAME = "/transsion_sso"

const val TS_SSO_SERVICE = "$MODULE_NAME/SSOService"

/**
 * ssoInit takes non-null strings, while ssoRenew, ssoCheck and ssoLogin accept null arguments.
 */
interface SSOInterface : IServices {
    //必须提供, sso初始化
    fun ssoInit(empNo: String, token: String, rtoken: String)

    //必须提供, sso刷新
    fun ssoRenew(empNo: String?): LiveData<SSOResult>

    //必须提供, sso校验
    fun ssoCheck(empNo: String?): LiveData<SSOResult>

    //必须提供, sso登录获取token和用户信息
    fun ssoLogin(empNo: String?, pwd: String?): LiveData<SSOResult>

    //必须提供, 获取当前登录的userInfo
    fun getSSOInfo(): LiveData<SSOUserInfo>

    //必须提供, sso注销
    fun ssoLogout(): LiveData<Boolean>

    fun getSSOToken(): LiveData<String>

    fun getSSORToken(): LiveData<String>

    //返回uid
    fun getSSOUid(): LiveData<String>

}
