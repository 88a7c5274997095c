/*
 * Contract for a server helper: its API of type T, disposables and the optional SSO user.
 */
package com.transsion.tswork.serverproxy.base

import com.transsion.tsrouter.sso.SSOUserInfo
import io.reactivex.disposables.CompositeDisposable

interface IBaseServer<T> {
    fun getBaseApi(): T
    fun getDisposable(): CompositeDisposable
    fun getUserInfo(): SSOUserInfo?
}
