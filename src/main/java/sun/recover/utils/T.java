package sun.recover.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import sun.recover.im.SunApp;

/**
 * A short toast, shown on the main thread whichever thread asks.
 */
public class T {

    public static void show(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SunApp.sunApp, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
