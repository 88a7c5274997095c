package sun.socketlib.interfaces.callback;

import android.app.Dialog;

/**
 * Gives the dialog shown while a callback waits for its answer.
 */
public interface IProgressDialog {
    Dialog getDialog();
}
