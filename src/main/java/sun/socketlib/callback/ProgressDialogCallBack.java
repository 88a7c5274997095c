package sun.socketlib.callback;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import sun.socketlib.entity.OriginReadData;
import sun.socketlib.interfaces.callback.IProgressDialog;
import sun.socketlib.utils.LogUtil;

/**
 * A callback that shows a progress dialog (on the main thread) from registration until the answer
 * or the error. When cancelable, the user may cancel the dialog, which cancels the callback.
 */
public abstract class ProgressDialogCallBack<T> extends SuperCallBack<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final IProgressDialog progressDialog;
    private final boolean isShowProgress;
    private final boolean isCancelable;
    private Dialog dialog;

    public ProgressDialogCallBack(IProgressDialog progressDialog, boolean isShowProgress, boolean isCancelable,
                                  String callbackId) {
        super(callbackId);
        this.progressDialog = progressDialog;
        this.isShowProgress = isShowProgress;
        this.isCancelable = isCancelable;
    }

    @Override
    public void onStart() {
        if (!isShowProgress || progressDialog == null) return;
        MAIN.post(() -> {
            if (isCancelled()) return;
            try {
                dialog = progressDialog.getDialog();
                if (dialog == null) return;
                dialog.setCancelable(isCancelable);
                if (isCancelable) dialog.setOnCancelListener(d -> cancel());
                dialog.show();
            } catch (RuntimeException e) {
                // a dialog that can't be shown (e.g. the activity is gone) doesn't stop the request
                LogUtil.e(e);
            }
        });
    }

    @Override
    public void onSuccess(OriginReadData data) {
        dismiss();
        super.onSuccess(data);
    }

    @Override
    public void onError(Exception e) {
        dismiss();
        super.onError(e);
    }

    private void dismiss() {
        if (!isShowProgress) return;
        MAIN.post(() -> {
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (RuntimeException e) {
                    LogUtil.e(e);
                }
            }
            dialog = null;
        });
    }
}
