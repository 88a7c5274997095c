/*
 * Base for server-proxy classes: each subclass gets its own CompositeDisposable for Rx
 * subscriptions, and can read the signed-in user from an SSO service found through ARouter.
 */
package com.transsion.tsbase.serverproxy.base

import com.alibaba.android.arouter.launcher.ARouter
import com.transsion.tsrouter.sso.SSOInterface
import com.transsion.tsrouter.sso.SSOUserInfo
import com.transsion.tswork.serverproxy.base.IBaseServer

import io.reactivex.disposables.CompositeDisposable

open abstract class BaseServer<T> : IBaseServer<T> {

    /**
     * Resolved by route path on first access; the unchecked cast fails on a missing route rather
     * than yielding null.
     */
    private val ssoService by lazy {
        ARouter.getInstance().build("/transsion_sso/SSOService").navigation() as SSOInterface
    }

    private val disposable: CompositeDisposable = CompositeDisposable()
    override fun getDisposable(): CompositeDisposable {
        return disposable
    }

    override fun getUserInfo(): SSOUserInfo? {
        // Null while the SSO info holder has no value.
        return ssoService?.getSSOInfo()?.value
    }
}
