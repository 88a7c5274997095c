/*
 * Creates the view model in onCreate through createViewModel, then runs initData and
 * initViewObservable, in that order, once the view exists. onCreate runs before onViewCreated, so
 * both hooks can use viewModel.
 */
package com.transsion.tsbase.ui.fragment

import android.os.Bundle
import android.view.View

import com.transsion.tsbase.business.viewmodel.BaseViewModel
import com.transsion.tsbase.ui.activity.ifs.IUICreate

abstract class BaseViewModelFragment<VM : BaseViewModel<*>> : BaseFragment(), IUICreate<VM> {
    lateinit var viewModel: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = createViewModel()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initViewObservable()
    }
}
