/*
 * Stand-in for the two Anko helpers the app calls (Anko is deprecated and its artifacts are not
 * served on Maven Central): View.dip, as ToastUtil uses it, and Context.startActivity<T>(), as
 * TSSecurityService uses it.
 */
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.View

/** [value] dp in pixels, by this view's display metrics, rounded down. */
fun View.dip(value: Int): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

/** Starts activity [T] from this context with an empty explicit intent. */
inline fun <reified T : Activity> Context.startActivity() {
    startActivity(Intent(this, T::class.java))
}
