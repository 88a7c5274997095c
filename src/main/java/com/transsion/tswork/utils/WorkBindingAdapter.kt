/*
 * Binding adapters that set up views from layout attributes. They give RecyclerViews a grid or a
 * horizontal list, rebuild a TabLayout from category items, and give a banner an indicator and an
 * adapter. Each static method returns early on null or empty input, which leaves the view's
 * earlier state in place.
 */
package com.transsion.tswork.utils

import android.graphics.Color
import android.util.TypedValue
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.transsion.tswork.R
import com.transsion.tswork.entity.localentity.TSAppCategoryItem
import com.transsion.tswork.ui.adapter.BannerImageAdapter
import com.transsion.tswork.ui.adapter.CategoryItemClick
import com.transsion.tswork.ui.adapter.WorkCategoryAdapter
import com.transsion.tswork.ui.widget.banner.TSBanner
import com.transsion.tswork.ui.widget.banner.TSIndicatorView
import kotlin.jvm.JvmStatic

object WorkBindingAdapter {
    @JvmStatic
    @BindingAdapter("setAdapter")
    fun bindAdapter(mRecyclerView: RecyclerView, mAdapter: RecyclerView.Adapter<*>?) {
        // An empty adapter is not attached, so the view keeps any earlier layout manager and
        // adapter.
        if (mAdapter == null || mAdapter.itemCount == 0) return
        val mContext = mRecyclerView.context
        // The main list gets one column per item, so all items share a single row; for example, 5
        // items give spanCount 5. Other lists use four columns.
        val spanCount =
            if (mRecyclerView.id == R.id.ts_work_main_rv)
                mAdapter.itemCount
            else
                4
        mRecyclerView.layoutManager = GridLayoutManager(mContext, spanCount)
        mRecyclerView.adapter = mAdapter
    }

    @JvmStatic
    @BindingAdapter(requireAll = true, value = ["setCategoryAdapter", "setCategoryClick"])
    fun bindCategoryAdapter(
        mRecyclerView: RecyclerView,
        data: List<TSAppCategoryItem>,
        itemClick: CategoryItemClick,
    ) {
        if (data.isEmpty()) return
        // Categories scroll horizontally in a single row.
        mRecyclerView.layoutManager =
            LinearLayoutManager(mRecyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerView.adapter = WorkCategoryAdapter(data, itemClick)
    }

    @JvmStatic
    @BindingAdapter(requireAll = true, value = ["setCategoryTabs", "tabSelectedListener"])
    fun bindCategoryTabLayout(
        mTabLayout: TabLayout, data: MutableList<TSAppCategoryItem>,
        listener: TabLayout.OnTabSelectedListener,
    ) {
        if (data.isEmpty()) return
        // Tabs are rebuilt from scratch on each binding; the binding passes a new listener object
        // each time, so the earlier ones are cleared before it is added.
        mTabLayout.removeAllTabs()
        mTabLayout.clearOnTabSelectedListeners()
        mTabLayout.addOnTabSelectedListener(listener)
        for (item in data) {
            val tab = mTabLayout.newTab()
            // The category item is stored on the tab, so a selection listener can read it back
            // from tab.tag.
            tab.tag = item
            tab.text = item.name
            val view = tab.view
            if (view != null) {
                val outValue = TypedValue()
                // Resolving the theme attribute with references followed yields a drawable
                // resource id, which gives each tab the platform's pressed feedback.
                view.context.theme.resolveAttribute(
                    android.R.attr.selectableItemBackground,
                    outValue, true
                )
                view.setBackgroundResource(outValue.resourceId)
            }
            // Tabs are added unselected, so building them does not select one.
            mTabLayout.addTab(tab, false)
        }
        // Puts the indicator on the first tab once every tab exists.
        mTabLayout.setScrollPosition(0, 0f, true)
    }

    @JvmStatic
    @BindingAdapter(requireAll = false, value = ["setBannerAdapter", "startPosition"])
    fun bindBannerAdapter(mBanner: TSBanner, mAdapter: BannerImageAdapter?,pos : Int = 0) {
        // With requireAll false, either attribute may be absent. A missing startPosition arrives
        // as 0, and a missing adapter ends the call here.
        if (mAdapter == null) return
        mBanner.setIndicator(
            TSIndicatorView(mBanner.context)
                .setIndicatorColor(Color.DKGRAY)
                .setIndicatorSelectorColor(Color.WHITE)
        )
            .setAdapter(mAdapter,pos)
    }
}
