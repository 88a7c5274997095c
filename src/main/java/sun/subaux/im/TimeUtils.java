package sun.subaux.im;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class TimeUtils {

    private static final Random RANDOM = new Random();

    /**
     * A new id: the current time in milliseconds followed by four random digits.
     */
    public static String getCurrentTimeAndRandom() {
        return System.currentTimeMillis() + "" + (1000 + RANDOM.nextInt(9000));
    }

    /** Today as "yyyy-MM-dd". */
    public static String getStringDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /** The day a photo was taken, "yyyy-MM-dd". */
    public static String formatPhotoDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }
}
