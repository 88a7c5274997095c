package sun.subaux.oknet.util;

import android.util.Log;

/**
 * The HTTP client's log, under the tag "MyOkHttp" unless one is given.
 */
public class LogUtils {
    private static final String TAG = "MyOkHttp";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
