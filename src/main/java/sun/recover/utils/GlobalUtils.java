package sun.recover.utils;

import android.text.TextUtils;

import sun.recover.im.dblib.entity.User;

/**
 * How a user's name is shown.
 */
public class GlobalUtils {

    /**
     * The real name, followed by the nick name in brackets when there is one that differs; "" for
     * a null user.
     */
    public static String buildName(User user) {
        if (user == null) {
            return "";
        }
        String realName = user.getRealName() == null ? "" : user.getRealName();
        String nickName = user.getNickName();
        if (!TextUtils.isEmpty(nickName) && !nickName.equals(realName)) {
            return realName + "(" + nickName + ")";
        }
        return realName;
    }

    /**
     * The nick name, or the real name when the user has none.
     */
    public static String buildNickName(User user) {
        if (user == null) {
            return "";
        }
        return TextUtils.isEmpty(user.getNickName()) ? (user.getRealName() == null ? "" : user.getRealName())
                : user.getNickName();
    }
}
