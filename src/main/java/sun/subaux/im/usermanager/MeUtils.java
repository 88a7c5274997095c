/*
 * Reads and writes the current user's profile values in MMKV, with id, nickname and real name
 * under the meinfo group through IMMMKVUtil and the full name in the default MMKV instance.
 */
package sun.subaux.im.usermanager;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import sun.recover.manager.AppComConfig;
import sun.recover.utils.IMMMKVUtil;

public class MeUtils {
    public static final String MEINFO = "meinfo";
    public static final String ID = "id";
    public static final String NICKNAME = "nickName";
    public static final String REALNAME = "realName";

    /**
     * Reads from AppComConfig, not from the meinfo key that setId writes.
     */
    public static long getId() {
        return AppComConfig.get().getMyId();
    }

    public static void setId(long id) {
        IMMMKVUtil.setLongKV(MEINFO, ID, id);
    }

    public static String getNickname() {
        return IMMMKVUtil.getStringKV(MEINFO, NICKNAME);
    }

    public static void setNickname(String nickname) {
        IMMMKVUtil.setStringKV(MEINFO, NICKNAME, nickname);
    }

    public static String getRealname() {
        return IMMMKVUtil.getStringKV(MEINFO, REALNAME);
    }

    public static void setRealname(String realname) {
        IMMMKVUtil.setStringKV(MEINFO, REALNAME, realname);
    }

    /**
     * Falls back to the real name when the nickname is null or empty.
     */
    public static String getName() {
        return TextUtils.isEmpty(getNickname()) ? getRealname() : getNickname();
    }

    /**
     * Returns an empty string when no full name has been stored.
     */
    public static String getFullName() {
        return MMKV.defaultMMKV().decodeString("current_user_full_name", "");
    }

    public static void setFullName(String fullName) {
        MMKV.defaultMMKV().encode("current_user_full_name", fullName);
    }
}
