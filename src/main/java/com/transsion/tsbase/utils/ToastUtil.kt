/*
 * Shows centered toasts built from a custom layout with a text line and a status icon. One Toast
 * and its views are kept and reused for every call. Public overloads take a string or a resource
 * id, resolved through BaseApp's instance. They choose no icon, CHECK or CROSS, and all funnel
 * into show. show builds the toast the first time it is needed. On each call it sets the
 * visibility of the text and icon, sets the duration and shows the toast. Because the views are
 * shared, each call overwrites the content of the previous toast.
 */
package com.transsion.tsbase.utils

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.transsion.tsbase.R
import com.transsion.tsbase.ui.BaseApp
import com.transsion.tsbase.ui.widget.TSStatusView
import org.jetbrains.anko.dip

object ToastUtil {
    /**
     * Built from the application instance and kept for the object's lifetime, together with the
     * two views below.
     */
    private var mToast: Toast? = null
    private var mTipTextView: TextView? = null
    private var mStatusView: TSStatusView? = null

    @JvmStatic
    fun showToast(msg: String, dur: Int = Toast.LENGTH_SHORT) {
        show(msg, dur, null)
    }

    @JvmStatic
    fun showToast(msgId: Int, dur: Int = Toast.LENGTH_SHORT) {
        showToast(BaseApp.getInstance().getString(msgId), dur)
    }

    @JvmStatic
    fun showSuccessToast(msgId: Int, dur: Int = Toast.LENGTH_SHORT) {
        showSuccessToast(BaseApp.getInstance().getString(msgId), dur)
    }

    @JvmStatic
    fun showSuccessToast(msg: String = "", dur: Int = Toast.LENGTH_SHORT) {
        show(msg, dur, TSStatusView.StatusType.CHECK)
    }

    @JvmStatic
    fun showFailureToast(msgId: Int, dur: Int = Toast.LENGTH_SHORT) {
        showFailureToast(BaseApp.getInstance().getString(msgId), dur)
    }

    @JvmStatic
    fun showFailureToast(msg: String = "", dur: Int = Toast.LENGTH_SHORT) {
        show(msg, dur, TSStatusView.StatusType.CROSS)
    }

    private fun show(msg: String = "", dur: Int = Toast.LENGTH_SHORT, type: TSStatusView.StatusType?) {
        // The toast is rebuilt whenever any of the three cached references is null, which keeps
        // them consistent with one inflated layout.
        if (mToast == null || mTipTextView == null || mStatusView == null) {
            val ctx = BaseApp.getInstance()
            val contentView = LayoutInflater.from(ctx).inflate(R.layout.base_toast, null)
            // The icon starts hidden. Each call then sets its visibility from type.
            contentView.findViewById<View>(R.id.ts_base_toast_check).visibility = View.GONE
            mTipTextView = contentView.findViewById(R.id.ts_base_toast_tip)
            mStatusView = contentView.findViewById(R.id.ts_base_toast_check)

            val toast = Toast(ctx).apply {
                setGravity(Gravity.CENTER, 0, 0)
                view = contentView
            }
            mToast = toast
        }

        when {
            // An empty message hides the text. For example, showSuccessToast() with its default ""
            // shows only the icon.
            msg.isEmpty() -> mTipTextView?.visibility = View.GONE
            else -> {
                mTipTextView?.visibility = View.VISIBLE
                mTipTextView?.text = msg
                // Adds a 5dp gap above the text for the icon. The type == null branch below resets
                // it to 0, so a text-only toast ends with no gap.
                mTipTextView?.apply { (layoutParams as ViewGroup.MarginLayoutParams).topMargin = dip(5) }
            }
        }

        when {
            type == null -> {
                mStatusView?.visibility = View.GONE
                mTipTextView?.apply {
                    (layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
                }
            }
            else -> {
                mStatusView?.apply {
                    visibility = View.VISIBLE
                    // Type and reset are applied on every call because the same status view is
                    // reused.
                    setType(type)
                    reset()
                }
            }
        }

        // Duration is set on each call because the Toast instance persists between calls.
        mToast?.duration = dur
        mToast?.show()
    }
}
