/*
 * Lets the running check's Activity be reached and tells whether it is closing.
 */
package com.obravex.permission.util;

import androidx.fragment.app.FragmentActivity;

/**
 * 当前正在检查权限的界面（PermissionActivity），解释弹窗和自定义对话框显示在它上面
 */
public interface CheckParentView {

    FragmentActivity getActivityContext();

    boolean isFinishing();
}
