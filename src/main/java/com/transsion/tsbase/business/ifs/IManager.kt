/*
 * Contract for components that own an RxJava CompositeDisposable and release it via onDestroy.
 */
package com.transsion.tsbase.business.ifs

import io.reactivex.disposables.CompositeDisposable

interface IManager {
    val disposable: CompositeDisposable
    fun onDestroy()
}
