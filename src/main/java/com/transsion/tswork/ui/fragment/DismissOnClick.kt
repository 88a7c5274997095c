/*
 * Shared dialog button listener that closes whichever dialog reported the click.
 */
package com.transsion.tswork.ui.fragment

import android.content.DialogInterface

internal object DismissOnClick : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
