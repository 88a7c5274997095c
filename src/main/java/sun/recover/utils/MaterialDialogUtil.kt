package sun.recover.utils

import android.app.Dialog
import android.content.Context
import com.transsion.tsbase.ui.dialog.TSBaseLoadingDialog

/**
 * The waiting dialog shown while a request to the IM server is answered.
 */
class MaterialDialogUtil {

    companion object {
        private val instance = MaterialDialogUtil()

        fun me(): MaterialDialogUtil = instance
    }

    fun getProgressMaterialDialog(context: Context, message: String?, cancelable: Boolean): Dialog {
        val dialog = TSBaseLoadingDialog(context)
        dialog.setMessage(message)
        dialog.setCancelable(cancelable)
        return dialog
    }
}
