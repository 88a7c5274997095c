/*
 * Callback that receives the clicked item view and its adapter position.
 */
package com.transsion.tswork.ui.adapter

import android.view.View

interface CategoryItemClick {
    fun clickItem(itemView: View, index: Int)
}
