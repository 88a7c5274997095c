package sun.recover.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import sun.recover.im.dblib.entity.User;

/**
 * Sorts users A to Z by the first letter of their shown name ("#" for a name that does not start
 * with a Latin letter, sorted last) and remembers the letters for the index bar.
 */
public class UserSortUtil {

    /** The id of a heading row; its nick name holds the letter. */
    public static final String HEAD_ID = "userHead";

    private final ArrayList<String> sortNameList = new ArrayList<>();

    private static String letter(User user) {
        String name = GlobalUtils.buildName(user);
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        char c = Character.toUpperCase(name.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    /**
     * The users sorted by letter, then by name. With withHead, each letter's users are preceded
     * by a heading row (id "userHead", nick name the letter).
     */
    public List<User> userListByATZ(List<User> users, boolean withHead) {
        sortNameList.clear();
        List<User> result = new ArrayList<>();
        if (users == null || users.isEmpty()) {
            return result;
        }
        List<User> sorted = new ArrayList<>(users);
        Collections.sort(sorted, (a, b) -> {
            String la = letter(a);
            String lb = letter(b);
            if (!la.equals(lb)) {
                return la.equals("#") ? 1 : lb.equals("#") ? -1 : la.compareTo(lb);
            }
            return GlobalUtils.buildName(a).toUpperCase(Locale.ROOT).compareTo(GlobalUtils.buildName(b).toUpperCase(Locale.ROOT));
        });
        for (User user : sorted) {
            String l = letter(user);
            if (!sortNameList.contains(l)) {
                sortNameList.add(l);
                if (withHead) {
                    User head = new User();
                    head.setUserId(HEAD_ID);
                    head.setNickName(l);
                    result.add(head);
                }
            }
            result.add(user);
        }
        return result;
    }

    /** The letters of the last sorted list, in order. */
    public ArrayList<String> getSortNameList() {
        return new ArrayList<>(sortNameList);
    }
}
