/*
 * Base listener that supplies a default rationale step and a dialog helper, leaving
 * onPermissionChecked abstract. Both helpers look up the current parent view from the shared
 * CheckControl. When getRationaleMessage returns text and the parent view is not finishing,
 * onShouldShowRationale shows a view from the registered rationale factory. That view's confirm
 * button calls continueCheck and its cancel button calls interruptCheck. In the other cases it
 * calls continueCheck at once.
 */
package com.obravex.permission.listener;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.obravex.permission.PermissonResult;
import com.obravex.permission.RationaleCallBack;
import com.obravex.permission.util.CheckControl;
import com.obravex.permission.util.CheckParentView;
import com.obravex.permission.util.PermissionDialogHelper;

import java.util.List;

/**
 * 默认的Listener类，提供两个额外方法：
 * 1、showCustomDialog(DialogFragment dialogFragment, String tag): 用于显示自定义dialog
 * 2、getRationaleMessage(): 返回showRequestPermissionRationale为true时需要询问用户的信息，需要时可以覆写此方法
 */
public abstract class DefaultListener implements PermissionListener {

    /**
     * 自定义显示对话框，注意生命周期，最好选用PermissionDialogHelper显示对话框
     *
     * @param tag 这个tag用来标记这个fragment，防止Activity重复创建
     */
    public boolean showCustomDialog(DialogFragment dialogFragment, String tag) {
        // Returns false without showing anything when no parent view is current; otherwise it
        // returns whatever safeShowFragment reports.
        CheckParentView parentView = CheckControl.get().getCurParentView();
        return parentView != null && PermissionDialogHelper
            .safeShowFragment(parentView.getActivityContext(), dialogFragment, tag);
    }

    /**
     * 默认不弹alertDialog,当需要自己的alertDialog弹窗，可override此方法
     * 当知道permission为always_reject时且出现了shouldShowRequestPermissionRationale，可override此方法提供弹窗显示
     * 只能在用户响应后续操作之前使用回调,前提是shouldShowRequestPermissionRationale needs not to be false
     */
    public void onShouldShowRationale(final String[] permissions, final RationaleCallBack callBack) {
        String message = getRationaleMessage();
        // A null or empty message skips the prompt. Because getRationaleMessage returns null by
        // default, a subclass must override it to get any prompt at all.
        if (!TextUtils.isEmpty(message)) {
            CheckParentView parentView = CheckControl.get().getCurParentView();
            // A missing or finishing host cannot show the view, so the check proceeds as if the
            // user had confirmed.
            if (parentView != null && !parentView.isFinishing()) {
                // The view is built with, and shown on, the same activity context taken from the
                // current parent view.
                CheckControl.get().getRationaleViewFactory()
                    .newRationView(parentView.getActivityContext())
                    .setBodyMessage(message)
                    .setListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirm resumes the pending request.
                            callBack.continueCheck();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel stops the check instead of resuming it.
                            callBack.interruptCheck();
                        }
                    })
                    .showView(parentView.getActivityContext());
            } else {
                callBack.continueCheck();
            }
        } else {
            callBack.continueCheck();
        }
    }

    /**
     * Rationale message.
     */
    public String getRationaleMessage() {
        // Null by default, which makes onShouldShowRationale continue without prompting.
        return null;
    }

    /**
     * After check callback.
     *
     * @param grantedResults granted results
     * @param deniedResults denied results
     */
    @Override
    public abstract void onPermissionChecked(List<PermissonResult> grantedResults,
        List<PermissonResult> deniedResults);
}
