/*
 * Shows TSAppCategoryItem entries in a single layout and reports a tap on any row to the
 * CategoryItemClick passed in.
 */
package com.transsion.tswork.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.transsion.tsbase.ui.adapter.viewholder.BaseAdapter
import com.transsion.tswork.R
import com.transsion.tswork.databinding.TsWorkTabCategoryItemBinding
import com.transsion.tswork.entity.localentity.TSAppCategoryItem

class WorkCategoryAdapter(
    val data: List<TSAppCategoryItem>,
    private val itemClick: CategoryItemClick
) :
    BaseAdapter<String>(null) {

    override fun createBinding(parent: ViewGroup, viewType: Int): ViewDataBinding {
        return DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.ts_work_tab_category_item,
            parent,
            false
        )
    }

    override fun bind(binding: ViewDataBinding, position: Int) {
        val tabCategoryItemBinding = binding as TsWorkTabCategoryItemBinding
        tabCategoryItemBinding.item = data[position]
        // The listener captures the position at bind time, so the reported index is the one that
        // was current when the row was last bound.
        tabCategoryItemBinding.root.setOnClickListener {
            itemClick?.clickItem(it, position)
        }
        // The root's tag carries the bound TSAppCategoryItem itself, so code holding the view can
        // read the entry from its tag.
        tabCategoryItemBinding.root.tag = data[position]
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
