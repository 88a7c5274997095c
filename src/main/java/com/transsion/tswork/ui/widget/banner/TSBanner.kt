package com.transsion.tswork.ui.widget.banner

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * Banner of the workspace header: pages from a RecyclerView adapter in a ViewPager2, with a dot
 * indicator along the bottom that follows the page shown.
 */
class TSBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val pager = ViewPager2(context)
    private var indicator: TSIndicatorView? = null

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                indicator?.setCurrent(position)
            }
        })
    }

    /**
     * Shows indicator in place of the one shown before.
     */
    fun setIndicator(indicator: TSIndicatorView): TSBanner {
        this.indicator?.let { removeView(it) }
        this.indicator = indicator
        addView(indicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        pager.adapter?.let {
            indicator.setCount(it.itemCount)
            indicator.setCurrent(pager.currentItem)
        }
        return this
    }

    /**
     * Pages come from adapter, whose pages must match the banner in size; the banner opens on
     * startPosition.
     */
    @Suppress("UNCHECKED_CAST")
    fun setAdapter(adapter: RecyclerView.Adapter<*>, startPosition: Int) {
        pager.adapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        indicator?.setCount(adapter.itemCount)
        pager.setCurrentItem(startPosition, false)
        indicator?.setCurrent(startPosition)
    }

    class TSBannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
