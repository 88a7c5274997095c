/*
 * Shows and hides fragments on the activity's support fragment manager, tagging each by its class
 * name so a later call finds the same instance; commits allow state loss.
 */
package com.transsion.security.extensions

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * 显示fragment
 */
fun display(fragmentActivity: AppCompatActivity, viewContainer: Int, fragment: Fragment) {
    val fm = fragmentActivity.supportFragmentManager
    var fragmentTmp = fragment
    val fragmentName = fragment.javaClass.name
    val fragmentByTag = fm.findFragmentByTag(fragmentName)
    val ft = fm.beginTransaction()

    if (fragmentByTag != null) {
        // An instance already under this tag is used instead of the passed one, removed, then
        // re-added below.
        fragmentTmp = fragmentByTag
        ft.remove(fragmentByTag)
    }

    // Zero means no container, so the fragment is added without a view.
    if (viewContainer != 0) {
        ft.add(viewContainer, fragmentTmp, fragmentName)
    } else {
        ft.add(fragmentTmp, fragmentName)
    }
    ft.commitAllowingStateLoss()
}

/**
 * 关闭fragment
 */
fun dismiss(fragmentActivity: AppCompatActivity, fragment: Fragment) {
    val fm = fragmentActivity.supportFragmentManager
    val fragmentName = fragment.javaClass.name
    val fragmentByTag = fm.findFragmentByTag(fragmentName)
    val ft = fm.beginTransaction()
    if (fragmentByTag != null) {
        ft.remove(fragmentByTag)
    } else {
        ft.remove(fragment)
    }
    ft.commitAllowingStateLoss()
}
