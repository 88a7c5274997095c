/*
 * Each level method writes to logcat first and then, through toFile, to the day's file under
 * getLogPath. The one-argument d and e use the tag imwav.
 */
package com.transsion.tslog;

import android.util.Log;

import com.transsion.tslog.util.AndroidUtil;

import java.io.File;

/**
 * The log facade: every line goes to logcat and, while XLogImpl is open, to the log file too.
 */
public class LogUtils {
    private static final String DEFAULT_TAG = "imwav";

    /**
     * LogManager.initSDK must run first, because the folder comes from the context that
     * AndroidUtil keeps.
     */
    public static String getLogPath() {
        return AndroidUtil.getExternalDataPath() + File.separator + "xlog";
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf passes a null message on as the text null.
        Log.d(tag, String.valueOf(msg));
        toFile("D", tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        toFile("I", tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        toFile("W", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        toFile("E", tag, msg);
    }

    private static void toFile(String level, String tag, String msg) {
        if (XLogImpl.isOpen()) {
            // A new XLogImpl for each line holds only the folder path, and its write locks on the
            // class, so lines from different threads don't interleave.
            new XLogImpl("", getLogPath()).write(level, tag, msg);
        }
    }
}
