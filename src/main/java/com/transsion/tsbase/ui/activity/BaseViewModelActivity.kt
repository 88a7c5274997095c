/*
 * In onCreate, creates viewModel via createViewModel, then runs initData and initViewObservable in
 * that order, so both can read viewModel.
 */
package com.transsion.tsbase.ui.activity

import android.os.Bundle
import com.transsion.tsbase.business.viewmodel.BaseRemoteViewModel
import com.transsion.tsbase.ui.activity.ifs.IUICreate

abstract class BaseViewModelActivity<VM : BaseRemoteViewModel<*>> : BaseActivity(),
    IUICreate<VM> {

    lateinit var viewModel: @UnsafeVariance VM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = createViewModel()
        initData()
        initViewObservable()
    }

}
