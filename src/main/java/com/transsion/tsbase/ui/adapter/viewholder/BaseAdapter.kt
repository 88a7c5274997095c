/*
 * Binds data-binding rows in a RecyclerView, leaving subclasses to supply createBinding and bind.
 * Each holder's lifecycle follows window attach and detach, so observers tied to a row run only
 * while it is on screen.
 */
package com.transsion.tsbase.ui.adapter.viewholder

import android.view.ViewGroup

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T>(callback: DiffUtil.ItemCallback<T>?) : RecyclerView.Adapter<BaseViewHolder>(){
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        bind(holder.binding,position)
        // Applies the values set in bind at once rather than on the next frame, so the row is
        // measured with its new data.
        holder.binding.executePendingBindings()
    }

    open fun getViewHolder(parent:ViewGroup,viewType:Int):BaseViewHolder{
        return BaseViewHolder(createBinding(parent,viewType))
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Moves the holder to STARTED; detach drops it to CREATED.
        holder.markOnAttach()
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.markOnDetach()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return  getViewHolder(parent,viewType)
    }

    protected abstract fun bind(binding:ViewDataBinding,position: Int)
    abstract fun createBinding(parent:ViewGroup,viewType:Int): ViewDataBinding
}
