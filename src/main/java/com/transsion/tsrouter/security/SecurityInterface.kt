/*
 * Pairs a service path with an interface whose verify call, given an AppCompatActivity, yields a
 * SecurityType through LiveData.
 */
package com.transsion.tsrouter.security

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData

import com.transsion.tsrouter.base.IServices

private const val MODULE_NAME = "/transsion_security"
const val TS_SECURITY_SERVICE = "$MODULE_NAME/securityservice"

interface SecurityInterface : IServices {
    //返回值，验证类型
    fun verify(activity: AppCompatActivity): LiveData<SecurityType>
}
