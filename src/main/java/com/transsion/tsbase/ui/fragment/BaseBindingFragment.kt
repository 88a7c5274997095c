/*
 * Inflates the subclass's data-binding layout when the view is created, scopes it to the view's
 * lifecycle, and unbinds it when the fragment is destroyed.
 */
package com.transsion.tsbase.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.transsion.tsbase.business.viewmodel.BaseViewModel

abstract class BaseBindingFragment<BD : ViewDataBinding ,VM : BaseViewModel<*>> : BaseViewModelFragment<VM>() {
    lateinit var binding : BD

    abstract fun dataBindingLayout() : Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater,dataBindingLayout(),container,false)
        // Bound LiveData stops updating when the view is destroyed, even if the fragment lives on.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Skips fragments whose view was never created, since reading an uninitialized lateinit
        // throws.
        if (::binding.isInitialized){
            binding.unbind()
        }
    }
}
