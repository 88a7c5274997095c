/*
 * Callback contract for a permission check: one method receives the granted and denied results,
 * and one decides, through a callback, whether to continue after a rationale.
 */
package com.obravex.permission.listener;

import com.obravex.permission.PermissonResult;
import com.obravex.permission.RationaleCallBack;

import java.util.List;

/**
 * 检测权限回调，一般在请求权限时使用
 */
public interface PermissionListener {

    public abstract void onPermissionChecked(List<PermissonResult> grantedResults, List<PermissonResult> deniedResults);


    void onShouldShowRationale(String[] permissions, RationaleCallBack callBack);
}
