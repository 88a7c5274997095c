package com.transsion.tslog.util;

import android.content.Context;

import java.io.File;

/**
 * Where the log SDK keeps its data: the app's external files folder, or its internal one where
 * there is no external storage.
 */
public class AndroidUtil {
    private static volatile Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static String getExternalDataPath() {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }
}
