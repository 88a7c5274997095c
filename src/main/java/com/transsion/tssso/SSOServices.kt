/*
 * Implements the SSO service interface by delegating every call except init to the shared instance
 * returned by SSOManager.get(), handing back the LiveData it produces for callers to observe. Only
 * ssoLogin adds logic of its own, rejecting missing credentials before the manager is reached.
 */
package com.transsion.tssso

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.transsion.tsrouter.sso.SSOInterface
import com.transsion.tsrouter.sso.SSOResult
import com.transsion.tsrouter.sso.SSOUserInfo
import com.transsion.tssso.manager.SSOManager

class SSOServices : SSOInterface {
    override fun init(context: Context?) {
    }

    override fun ssoLogin(empNo: String?, pwd: String?): LiveData<SSOResult> {
        // A null or empty employee number or password never reaches SSOManager; the caller gets
        // failure code "10000", and postValue delivers it on the main thread after this returns.
        if(empNo.isNullOrEmpty() || pwd.isNullOrEmpty()) {
            return MutableLiveData<SSOResult>().apply {
                postValue(SSOResult.Failure("10000", "please input correct info"))
            }
        }
        // The isNullOrEmpty check above smart-casts both values to non-null String here.
        return SSOManager.get().ssoLogin(empNo, pwd)
    }

    override fun ssoCheck(empNo: String?): LiveData<SSOResult> {
        return SSOManager.get().ssoCheck(empNo)
    }

    override fun ssoRenew(empNo: String?): LiveData<SSOResult> {
       return SSOManager.get().ssoRenew(empNo)
    }

    override fun getSSOInfo(): LiveData<SSOUserInfo> {
        return SSOManager.get().getSSOInfo()
    }

    override fun getSSOToken(): LiveData<String> {
        return SSOManager.get().getSSOToken()
    }

    override fun getSSORToken(): LiveData<String> {
        return SSOManager.get().getSSORToken()
    }

    override fun ssoLogout(): LiveData<Boolean> {
        return SSOManager.get().ssoLogout()
    }

    override fun getSSOUid(): LiveData<String> {
        return SSOManager.get().getSSOUid()
    }

    override fun ssoInit(empNo: String, token: String, rtoken: String) {
        SSOManager.get().ssoInit(empNo, token, rtoken)
    }

    override fun onDestroy() {
        SSOManager.get().getLoginApi()
    }
}
