/*
 * Contract for a screen to build its typed view model, register its observers and load its data.
 */
package com.transsion.tsbase.ui.activity.ifs

import com.transsion.tsbase.business.viewmodel.BaseRemoteViewModel

interface IUICreate<VM : BaseRemoteViewModel<*>>{
    fun createViewModel():VM
    fun initViewObservable()
    fun initData()
}
