package com.transsion.tsbase.business.ifs

import io.reactivex.disposables.CompositeDisposable

interface IManager {
    fun getDisposable(): CompositeDisposable
    fun onDestroy()
}
