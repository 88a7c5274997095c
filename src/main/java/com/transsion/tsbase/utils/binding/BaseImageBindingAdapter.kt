/*
 * Lets layouts bind a remote image URL to an ImageView, which Glide loads center-cropped, with a
 * placeholder shown meanwhile.
 */
package com.transsion.tsbase.utils.binding

import android.widget.ImageView

import androidx.databinding.BindingAdapter

import com.bumptech.glide.Glide

object BaseImageBindingAdapter {
    @JvmStatic
    @BindingAdapter(value = [ "setRemoteUrl", "setDefaultHolder"],requireAll = false)
    fun bindImageUrl(mImageView: ImageView, url: String?,defaultHolder: Int) {
        // A null URL returns at once and leaves the view as it was.
        url ?: return
        Glide.with(mImageView.context).load(url).centerCrop()
            .placeholder(defaultHolder).into(mImageView)
    }

}
