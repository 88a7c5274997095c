/*
 * Lays out a second-level app grid from one mixed list. getItemViewType maps TSSecondSearch,
 * TSSecondHeader and TSSecondDivider entries to their own view types and everything else to app
 * items. createBinding inflates the matching layout, and bind casts each entry back for its
 * binding. On a GridLayoutManager, the search bar, headers and dividers fill a whole row, while
 * each app takes one cell.
 */
package com.transsion.tswork.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.transsion.tsbase.ui.adapter.viewholder.BaseAdapter
import com.transsion.tswork.R
import com.transsion.tswork.databinding.TsWorkItemBinding
import com.transsion.tswork.databinding.TsWorkSecondItemHeaderBinding
import com.transsion.tswork.databinding.TsWorkSecondSeachBinding
import com.transsion.tswork.entity.localentity.TSAppItemInterface
import com.transsion.tswork.entity.localentity.TSApps
import com.transsion.tswork.entity.localentity.TSSecondDivider
import com.transsion.tswork.entity.localentity.TSSecondHeader
import com.transsion.tswork.entity.localentity.TSSecondSearch

class WorkSecondAppAdapter(val data: List<TSAppItemInterface>) :
    BaseAdapter<TSAppItemInterface>(null) {
    /**
     * These values match the ones WorkAppAdapter uses for the same roles, but they are defined
     * separately and only need to be distinct here.
     */
    companion object {
        private const val TYPE_ITEM = 0
        private const val TYPE_TITLE = 1
        private const val TYPE_HEADER = 2
        private const val TYPE_DIVIDER = 4
    }

    override fun createBinding(parent: ViewGroup, viewType: Int): ViewDataBinding {
        return when (viewType) {
            TYPE_HEADER -> {
                DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), R.layout.ts_work_second_seach, parent,
                false)
            }
            TYPE_TITLE -> {
                DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), R.layout.ts_work_second_item_header, parent,
                false)
            }
            TYPE_DIVIDER -> {
                DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), R.layout.ts_work_second_divider, parent,
                false)
            }
            else -> {
                // Any type value other than header, title or divider gets the app item layout.
                DataBindingUtil.inflate<ViewDataBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.ts_work_item,
                    parent,
                    false
                )
            }
        }
    }

    override fun bind(binding: ViewDataBinding, position: Int) {
        // Divider bindings match no branch, so divider rows receive no data.
        when (binding) {
            is TsWorkItemBinding -> {
                // Every entry that is not a search bar, header or divider becomes TYPE_ITEM, so it
                // must be a TSApps or this cast fails.
                binding.item = data[position] as TSApps
            }
            is TsWorkSecondSeachBinding -> {
                binding.data = data[position] as TSSecondSearch
            }
            is TsWorkSecondItemHeaderBinding -> {
                binding.data = data[position] as TSSecondHeader
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Classes are checked in this order and the first match wins; no position is special,
        // unlike WorkAppAdapter, where position 0 is always the header.
        return when {
            data[position] is TSSecondSearch -> TYPE_HEADER
            data[position] is TSSecondHeader -> TYPE_TITLE
            data[position] is TSSecondDivider -> {
                TYPE_DIVIDER
            }
            else -> TYPE_ITEM
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        // No span lookup is installed unless the layout manager is a GridLayoutManager.
        if (layoutManager != null && layoutManager is GridLayoutManager) {
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // On a grid with spanCount 3, search, header and divider rows return 3 and
                    // take a full row, while app items return 1, so three apps share a row.
                    return when (getItemViewType(position)) {
                        TYPE_HEADER -> {
                            layoutManager.spanCount
                        }
                        TYPE_TITLE, TYPE_DIVIDER -> layoutManager.spanCount
                        else -> {
                            1
                        }
                    }
                }

            }
        }
    }
}
