package com.transsion.tsbase.ui.adapter.viewholder

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView

/**
 * Each holder is its own LifecycleOwner, letting data binding or LiveData observe with the row's
 * lifetime instead of the screen's.
 */
class BaseViewHolder(val binding:ViewDataBinding) : RecyclerView.ViewHolder(binding.root),
    LifecycleOwner {
    private val lifecycleRegistry = LifecycleRegistry(this)

    init {
        lifecycleRegistry.currentState = Lifecycle.State.INITIALIZED
    }

    fun markOnAttach() {
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    fun markOnDetach() {
        // DESTROYED is terminal for LifecycleRegistry, so a detached holder drops to CREATED;
        // when reattached it can move back to STARTED and its observers resume.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }


}
