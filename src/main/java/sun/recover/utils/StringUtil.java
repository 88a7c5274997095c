package sun.recover.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.dblib.entity.User;

public class StringUtil {

    /**
     * current of total as a percentage text with two decimals, for example "42.50"; "0" when the
     * total is unknown.
     */
    public static String getPercent(long current, long total) {
        if (total <= 0) {
            return "0";
        }
        return String.format(Locale.US, "%.2f", current * 100.0 / total);
    }

    public static boolean isChinese(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    /**
     * True when the text is made of ASCII letters and digits only.
     */
    public static boolean isENChar(String text) {
        return !TextUtils.isEmpty(text) && text.matches("[a-zA-Z0-9]+");
    }

    /**
     * The users' ids joined with commas.
     */
    public static String users2Str(List<User> users) {
        StringBuilder sb = new StringBuilder();
        if (users != null) {
            for (User user : users) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(user.getUserId());
            }
        }
        return sb.toString();
    }

    /**
     * The records that are not shown yet: those whose msgId no record of shown has.
     */
    public static List<ChatRecord> filterRecord(List<ChatRecord> records, List<ChatRecord> shown) {
        List<ChatRecord> result = new ArrayList<>();
        if (records == null) {
            return result;
        }
        for (ChatRecord record : records) {
            boolean found = false;
            if (shown != null) {
                for (ChatRecord old : shown) {
                    if (TextUtils.equals(old.getMsgId(), record.getMsgId())) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                result.add(record);
            }
        }
        return result;
    }
}
