/*
 * Single-method callback reporting an item position together with an isRestItem flag.
 */
package com.transsion.tswork.ui.widget.banner

interface HolderRestLoader {

    fun onItemRestLoader(position: Int, isRestItem: Boolean)
}
