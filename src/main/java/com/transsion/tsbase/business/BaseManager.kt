/*
 * Base manager holding one CompositeDisposable of Rx subscriptions, cleared in onDestroy so
 * pending work stops.
 */
package com.transsion.tsbase.business

import com.transsion.tsbase.business.ifs.IManager

import io.reactivex.disposables.CompositeDisposable

open class BaseManager : IManager {

    override val disposable: CompositeDisposable = CompositeDisposable()

    override fun onDestroy() {
        this.disposable.clear()
    }
}
