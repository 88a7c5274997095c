/*
 * Shows a loading animation with an optional tip text in a dialog whose window background is
 * transparent. Both constructors inflate the same layout, keep the loading view and the tip view,
 * and hide the tip until setMessage gives it non-empty text. show and hide also start and stop the
 * loading view, so its animation runs only while the dialog is shown.
 */
package com.transsion.tsbase.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView

import com.transsion.tsbase.R
import com.transsion.tsbase.ui.widget.TSLoadingView

class TSBaseLoadingDialog : Dialog{
    private var mLoadingView: TSLoadingView? = null
    private var mTipTextView: TextView? = null

    constructor(context: Context) : super(context) {
        val view = layoutInflater.inflate(R.layout.base_dialog,null)
        mLoadingView = view.findViewById(R.id.ts_base_dialog_loading)
        mTipTextView = view.findViewById(R.id.ts_base_dialog_tip)
        mTipTextView?.visibility = View.GONE
        setContentView(view)
        window?.apply {
            // With a transparent window background, only the inflated layout is drawn and the
            // default dialog frame does not show.
            this.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    constructor(context: Context, themeResId: Int) : super(
        context,
        R.style.CommonDialog
    ){
        val view = layoutInflater.inflate(R.layout.base_dialog,null)
        mLoadingView = view.findViewById(R.id.ts_base_dialog_loading)
        mTipTextView = view.findViewById(R.id.ts_base_dialog_tip)
        mTipTextView?.visibility = View.GONE
        setContentView(view)
        window?.apply {
            this.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    fun setMessage(msg: String?) {
        // Null or "" hides the tip, and any other text shows it; the text is set either way.
        mTipTextView?.visibility = if (msg.isNullOrEmpty()) View.GONE else View.VISIBLE
        mTipTextView?.setText(msg)
    }

    fun setMessage(msgRes: Int) {
        // Resolves the string resource; an unknown id throws Resources.NotFoundException.
        setMessage(getContext().getString(msgRes))
    }

    override fun show() {
        super.show()
        mLoadingView?.start()
    }

    override fun hide() {
        super.hide()
        mLoadingView?.stop()
    }
}
