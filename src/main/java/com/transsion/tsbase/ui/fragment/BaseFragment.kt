/*
 * Open Fragment subclass that the other base fragments extend; it adds no behaviour of its own.
 */
package com.transsion.tsbase.ui.fragment

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {


}
