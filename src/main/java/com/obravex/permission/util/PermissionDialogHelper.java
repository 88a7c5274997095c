package com.obravex.permission.util;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * 安全显示对话框
 */
public final class PermissionDialogHelper {

    private PermissionDialogHelper() {
    }

    /**
     * Shows the dialog unless the Activity is going away, its state is already saved, or a
     * fragment with the same tag is already there.
     *
     * @return whether the dialog was shown
     */
    public static boolean safeShowFragment(FragmentActivity activity, DialogFragment dialogFragment, String tag) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.isStateSaved() || manager.findFragmentByTag(tag) != null) {
            return false;
        }
        dialogFragment.show(manager, tag);
        return true;
    }
}
