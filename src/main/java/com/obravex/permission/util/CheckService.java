/*
 * Asks the system, through ContextCompat, whether this app holds one permission; CheckControl and
 * PermissionActivity both call it before deciding what to request.
 */
package com.obravex.permission.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * 系统权限查询
 */
public final class CheckService {

    private CheckService() {
    }

    /**
     * @return PackageManager.PERMISSION_GRANTED or PackageManager.PERMISSION_DENIED
     */
    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
