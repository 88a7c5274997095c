/*
 * Collapses a batch permission check into a single result handed to the abstract single-result
 * callback, and shows custom dialogs through the activity of the parent view currently registered
 * with CheckControl. Subclasses only implement onPermissionChecked(PermissonResult).
 */
package com.obravex.permission.listener;

import androidx.fragment.app.DialogFragment;

import com.obravex.permission.PermissonResult;
import com.obravex.permission.util.CheckControl;
import com.obravex.permission.util.CheckParentView;
import com.obravex.permission.util.PermissionDialogHelper;

import java.util.List;

/**
 * 这个listener只处理所有权限给予或单个权限不给予时的状态，避免权限系列的开发判断
 * 同DefaultListener一样，这里也有两个有用的方法 showCustomDialog和getRationaleMessage
 */
public abstract class DefaultSingleListener extends DefaultListener implements PermissionListener {

    @Override
    public final void onPermissionChecked(List<PermissonResult> granted, List<PermissonResult> denied) {
        boolean noPermission = granted.isEmpty() && denied.isEmpty();
        // With both lists empty there is nothing to report, so the single-result callback is
        // skipped entirely.
        if (noPermission) {
            return;
        }
        //有未授权结果时回调第一个未授权结果，否则（全部授权）回调第一个已授权结果
        PermissonResult result = denied.isEmpty() ? granted.get(0) : denied.get(0);
        // For example, granted [A, B] and denied [C] delivers C; denied empty delivers A.
        onPermissionChecked(result);
    }

    /**
     * 自定义显示对话框，注意生命周期，最好选用PermissionDialogHelper显示对话框
     *
     * @param tag 这个tag用来标记这个fragment，防止Activity重复创建
     */
    @Override
    public boolean showCustomDialog(DialogFragment dialogFragment, String tag) {
        // Returns false without showing anything when no parent view is registered.
        CheckParentView parentView = CheckControl.get().getCurParentView();
        return (parentView != null) && PermissionDialogHelper
            .safeShowFragment(parentView.getActivityContext(), dialogFragment, tag);
    }

    @Override
    public String getRationaleMessage() {
        return null;
    }

    /**
     * Single check result callback.
     */
    public abstract void onPermissionChecked(PermissonResult result);
}
