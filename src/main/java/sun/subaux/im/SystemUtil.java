package sun.subaux.im;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

public class SystemUtil {

    private static final long MIN_CLICK_DELAY = 500;
    private static long lastClickTime;

    /**
     * True when the click may go ahead, false for a second click within half a second.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean allowed = now - lastClickTime >= MIN_CLICK_DELAY;
        if (allowed) {
            lastClickTime = now;
        }
        return allowed;
    }

    /**
     * This install's Android id, which stands for the device id the platform no longer gives apps.
     */
    @SuppressLint("HardwareIds")
    public static String getIMEI(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
