package sun.recover.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the file history list (epoch milliseconds).
 */
public class DataUtils {

    /** "yyyy-MM-dd HH:mm" of one file. */
    public static String getFileDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /** The month heading the files are grouped under, "yyyy-MM". */
    public static String getHeadTitle(long time) {
        return new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(new Date(time));
    }
}
