/*
 * Displays a flat list of apps in the ts_work_main_item layout, using one view type for every
 * position.
 */
package com.transsion.tswork.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.transsion.tsbase.ui.adapter.viewholder.BaseAdapter
import com.transsion.tswork.R
import com.transsion.tswork.databinding.TsWorkMainItemBinding
import com.transsion.tswork.entity.localentity.TSAppItemInterface
import com.transsion.tswork.entity.localentity.TSApps

class WorkMainAppAdapter(val data: List<TSAppItemInterface>) :
    BaseAdapter<TSAppItemInterface>(null) {

    override fun createBinding(parent: ViewGroup, viewType: Int): ViewDataBinding {
        return DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.ts_work_main_item,
            parent,
            false
        )
    }

    override fun bind(binding: ViewDataBinding, position: Int) {
        val mainItemBinding = binding as TsWorkMainItemBinding
        // Although the list is typed as TSAppItemInterface, every entry must be a TSApps or this
        // cast throws ClassCastException.
        mainItemBinding.item = data[position] as TSApps
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
