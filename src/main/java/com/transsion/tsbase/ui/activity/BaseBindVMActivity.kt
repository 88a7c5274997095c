/*
 * Activity base that inflates a data-binding layout after the view-model base's onCreate, makes
 * itself the binding's lifecycle owner, then calls bindingData; binding is usable only from then
 * on.
 */
package com.transsion.tsbase.ui.activity

import android.os.Bundle

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.transsion.tsbase.business.viewmodel.BaseRemoteViewModel

abstract class BaseBindVMActivity<BD : ViewDataBinding, VM : BaseRemoteViewModel<*>> :
    BaseViewModelActivity<VM>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBinding()
    }


    private fun initBinding() {
        // Without a watermark, DataBindingUtil sets the layout directly; otherwise it is inflated
        // detached and passed to setContentView.
        if (!showWatermark()){
            binding = DataBindingUtil.setContentView(this, dataBindingLayout())
            binding.lifecycleOwner = this
        }else{
            binding = DataBindingUtil.inflate(layoutInflater, dataBindingLayout(), null, false)
            setContentView(binding.root)
        }
        binding.lifecycleOwner = this
        bindingData()
    }


    protected abstract fun bindingData()


    lateinit var binding: BD

    protected abstract fun dataBindingLayout(): Int
}
