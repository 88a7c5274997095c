/*
 * Drives a grid built from one mixed list of TSAppItemInterface entries. getItemViewType maps each
 * entry's class to one of six view types, createBinding inflates the matching layout, and bind
 * casts the entry back to its concrete class. Position 0 is always treated as the header. On a
 * GridLayoutManager, titles, category tabs, dividers and blank rows take a whole row, while the
 * header and app items take one cell each.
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
import com.transsion.tswork.databinding.TsWorkBlankBinding
import com.transsion.tswork.databinding.TsWorkHeaderBinding
import com.transsion.tswork.databinding.TsWorkItemBinding
import com.transsion.tswork.databinding.TsWorkItemTitleBinding
import com.transsion.tswork.databinding.TsWorkTabCategoryBinding
import com.transsion.tswork.entity.localentity.TSAppCategory
import com.transsion.tswork.entity.localentity.TSAppCategoryHeader
import com.transsion.tswork.entity.localentity.TSAppHeader
import com.transsion.tswork.entity.localentity.TSAppItemInterface
import com.transsion.tswork.entity.localentity.TSApps
import com.transsion.tswork.entity.localentity.TSSecondDivider

class WorkAppAdapter(var data: ArrayList<TSAppItemInterface>) : BaseAdapter<TSAppItemInterface>(null) {
    /**
     * Total height the blank filler row works against; both height fields start at 0, so a blank
     * row is 0 px tall until they are set.
     */
    var allBlankHeight = 0
    /**
     * Height already used by other rows and subtracted from allBlankHeight, e.g. 1600 - 1200 gives
     * a 400 px blank row.
     */
    var itemBlankHeight = 0
    override fun createBinding(parent: ViewGroup, viewType: Int): ViewDataBinding {
        val viewDataBinding: ViewDataBinding = when (viewType) {
            TYPE_TITLE -> {
                DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), R.layout.ts_work_item_title, parent,
                false)
            }
            TYPE_HEADER -> {
                DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), R.layout.ts_work_header, parent,
                false)
            }
            TYPE_CATEGORY -> {
                DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), R.layout.ts_work_tab_category, parent,
                false)
            }
            TYPE_DIVIDER -> {
                DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), R.layout.ts_work_second_divider, parent,
                false)
            }
            TYPE_BLANK -> {
                DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), R.layout.ts_work_blank, parent,
                false)
            }
            else -> {
                // The else branch inflates the app item layout, covering TYPE_ITEM and any type
                // value not listed above.
                DataBindingUtil.inflate<ViewDataBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.ts_work_item,
                    parent,
                    false
                )
            }
        }
        return viewDataBinding
    }

    override fun bind(binding: ViewDataBinding, position: Int) {
        // Every row's root is tagged with its adapter position, and the tag is overwritten on each
        // rebind.
        binding.root.tag = position
        // Each cast relies on getItemViewType having picked this binding from the same entry's
        // class; if they disagree, the cast throws ClassCastException.
        when (binding) {
            is TsWorkItemBinding -> {
                binding.item  = data[position] as TSApps
            }
            is TsWorkItemTitleBinding -> {
                binding.item = data[position] as TSAppCategory
            }
            is TsWorkTabCategoryBinding -> {
                binding.item = data[position] as TSAppCategoryHeader
            }
            is TsWorkHeaderBinding -> {

                // The header's width is forced to the full screen width in pixels, even though its
                // grid span is one cell, and new params are created on every bind.
                binding.root.layoutParams = RecyclerView.LayoutParams(
                    binding.root.resources.displayMetrics.widthPixels,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Because position 0 is always TYPE_HEADER, data[0] must be a TSAppHeader or this
                // cast fails.
                binding.appHeader = data[position] as TSAppHeader
            }
            is TsWorkBlankBinding -> {
                // Only the height changes for a blank row; divider rows likewise get no data in
                // bind.
                binding.root.layoutParams.height = allBlankHeight - itemBlankHeight
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The position check comes first, so entry 0 is a header whatever its class; any class not
        // matched below falls through to TYPE_BLANK.
        return when {
            position == 0 -> TYPE_HEADER
            data[position] is TSAppCategory -> TYPE_TITLE
            data[position] is TSAppCategoryHeader -> TYPE_CATEGORY
            data[position] is TSSecondDivider -> {
                TYPE_DIVIDER
            }
            data[position] is TSApps -> TYPE_ITEM
            else -> TYPE_BLANK
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        // A span lookup is installed only for a GridLayoutManager; other layout managers keep
        // their own sizing.
        if (layoutManager != null && layoutManager is GridLayoutManager) {
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Full-width types return spanCount, e.g. 4 on a 4-column grid, so they fill a
                    // row; header and item rows return 1 and share rows.
                    return when (getItemViewType(position)) {
                        TYPE_TITLE, TYPE_CATEGORY -> {
                            return layoutManager.spanCount
                        }
                        TYPE_BLANK, TYPE_DIVIDER -> {
                            layoutManager.spanCount
                        }
                        else -> {
                            1
                        }
                    }
                }

            }
        }
    }

    /**
     * These values are private to this adapter and only need to differ from one another.
     */
    companion object {
        private const val TYPE_ITEM = 0
        private const val TYPE_TITLE = 1
        private const val TYPE_HEADER = 2
        private const val TYPE_CATEGORY = 3
        private const val TYPE_DIVIDER = 4
        private const val TYPE_BLANK = 5
    }
}
