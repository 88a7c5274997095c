/*
 * Base activity for data-bound screens: onCreate inflates the layout from dataBindingLayout, makes
 * the activity the binding's lifecycle owner, calls addWatermarkView, then bindingData for
 * subclass setup.
 */
package com.transsion.tsbase.ui.activity

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/**
 * 带有DataBinding的Activity基类
 */
abstract class BaseBindingActivity<BD : ViewDataBinding> : BaseActivity() {

    /**
     * Set during onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: BD

    final override fun showWatermark(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBinding()
    }

    private fun initBinding() {

        binding = DataBindingUtil.setContentView(this, dataBindingLayout())

        binding.lifecycleOwner = this

        addWatermarkView()

        bindingData()
    }

    /**
     * 绑定数据，
     */
    protected abstract fun bindingData()

    /**
     * 视图资源
     */
    protected abstract fun dataBindingLayout(): Int

}
