/*
 * Adapts the confirmation dialog to the rationale view contract: confirm maps to the right button
 * and cancel to the left. Each setter returns this, so calls can be chained. showView shows the
 * dialog under the tag "rationale_view", but only when the activity is present and not finishing.
 */
package com.obravex.permission.rationale;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * 默认的 RationaleView
 */
public class DefaultRationaleView extends ConfirmDialogFragment implements RationaleViewFactory.RationaleView {

    public RationaleViewFactory.RationaleView setConfirmText(String confirmText) {
        this.setRightBtnText(confirmText);
        return this;
    }

    public RationaleViewFactory.RationaleView setCancelText(String cancelText) {
        this.setLeftBtnText(cancelText);
        return this;
    }

    @Override
    public RationaleViewFactory.RationaleView setBodyMessage(String message) {
        this.setMessage(message);
        return this;
    }

    @Override
    public RationaleViewFactory.RationaleView setListener(View.OnClickListener confirmListener, View.OnClickListener cacelListener) {
        this.setRightClickListener(confirmListener);
        this.setLeftClickListener(cacelListener);
        return this;
    }

    @Override
    public void showView(FragmentActivity activity) {
        // A null or finishing activity is skipped silently, so neither listener fires for that
        // view.
        if (activity != null && !activity.isFinishing()) {
            this.show(activity.getSupportFragmentManager(), "rationale_view");
        }
    }

}
