package sun.recover.utils;

import java.util.Locale;

public class DateUtil {

    /**
     * A call's length in seconds as "mm:ss", or "h:mm:ss" from an hour on.
     */
    public static String callTimeFormat(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
