/*
 * Supplies a single full-size page to the TSBanner carousel. The view holder inflates
 * ts_work_banner_item and stretches it to match its parent in both directions. When
 * HAS_SPECIAL_EVENT is true, it swaps the image for the alternate banner drawable.
 */
package com.transsion.tswork.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.transsion.tsbase.common.HAS_SPECIAL_EVENT
import com.transsion.tswork.R
import com.transsion.tswork.ui.widget.banner.TSBanner

class BannerImageAdapter :
    RecyclerView.Adapter<TSBanner.TSBannerHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TSBanner.TSBannerHolder {
        val inflate =
            LayoutInflater.from(parent.context).inflate(R.layout.ts_work_banner_item, null, false)
        inflate.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (HAS_SPECIAL_EVENT){
            val imgBanner: AppCompatImageView = inflate.findViewById(R.id.ts_work_banner_img)
            imgBanner.setImageResource(R.mipmap.icon_christmas_banner)
        }
        return TSBanner.TSBannerHolder(inflate)
    }

    override fun getItemCount(): Int = 1

    /**
     * Left empty because the one page is fully set up in onCreateViewHolder and has no
     * per-position data.
     */
    override fun onBindViewHolder(holder: TSBanner.TSBannerHolder, position: Int) {
    }
}
