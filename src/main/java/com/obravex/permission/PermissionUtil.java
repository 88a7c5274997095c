/*
 * Static entry point for permission checks. initialize stores the application context, and both
 * check methods throw IllegalArgumentException until it has run. checkPermission validates its
 * arguments and hands the context, listener and permissions to the shared CheckControl instance.
 * simpleCheckPermission answers synchronously for one permission through CheckService. The
 * rationale view factory is registered on, and read back from, that same CheckControl instance.
 */
package com.obravex.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import com.obravex.permission.listener.PermissionListener;
import com.obravex.permission.rationale.RationaleViewFactory;
import com.obravex.permission.util.CheckControl;
import com.obravex.permission.util.CheckService;

/**
 * 对外Api
 */
public class PermissionUtil {

    /**
     * Holds the application context rather than the caller's context, so the static field does not
     * keep an Activity alive; it stays null until initialize runs.
     */
    private static Context sAppContext;

    public static void initialize(Context context) {
        sAppContext = context.getApplicationContext();
    }

    public static void checkPermission(PermissionListener listener, String... permissions) {
        checkNotNull();

        // A null listener or an empty permission list returns silently with no callback, but only
        // after the initialize check has already run.
        if (listener == null || permissions == null || permissions.length == 0) {
            return;
        }
        CheckControl.get().startCheckIfNeeded(sAppContext, listener, permissions);
    }

    private static void checkNotNull() {
        if (sAppContext == null) {
            throw new IllegalArgumentException("you need call PermissionUtil.initialize() first");
        }
    }

    public static boolean simpleCheckPermission(String permission) {
        checkNotNull();
        // Any result other than PERMISSION_GRANTED, such as PERMISSION_DENIED, yields false.
        if (CheckService.checkSelfPermission(sAppContext, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public static void registDefaultRationaleViewFactory(RationaleViewFactory rationaleViewFactory) {
        CheckControl.get().registRationaleViewFactory(rationaleViewFactory);
    }

    public static RationaleViewFactory getRationaleViewFactory() {
        return CheckControl.get().getRationaleViewFactory();
    }

}
