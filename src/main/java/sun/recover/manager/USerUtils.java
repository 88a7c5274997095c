/*
 * Reads and writes the signed-in user's login flag, names, tokens and password as entries in the
 * USERINFO group of a key-value helper, and tears that state down on logout. Each getter and
 * setter touches exactly one key. loginOut resets the socket connection settings, ends single
 * sign-on, clears the watermark service, blanks the stored fields and profile names, clears the
 * app config and drops the cached database session.
 */
package sun.recover.manager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.transsion.tsrouter.watermark.WatermarkInterface;

import sun.recover.im.dblib.DBManager;
import sun.recover.utils.IMMMKVUtil;
import sun.recover.utils.SPFUtil;
import sun.recover.utils.SSOUtils;
import sun.subaux.im.usermanager.MeUtils;

public class USerUtils {
    public static boolean getLoginStatus() {
        return IMMMKVUtil.getBoolKV(ContantsManager.USERINFO, ContantsManager.LOGINSTATUS);
    }

    public static void setLoginStatus(boolean loggedIn) {
        IMMMKVUtil.setBoolKV(ContantsManager.USERINFO, ContantsManager.LOGINSTATUS, loggedIn);

    }

    public static String getUserName() {
        return IMMMKVUtil.getStringKV(ContantsManager.USERINFO, ContantsManager.NAME);
    }

    public static void setUserName(String name) {
        IMMMKVUtil.setStringKV(ContantsManager.USERINFO, ContantsManager.NAME, name);
    }

    public static String getUSerId() {
        return IMMMKVUtil.getStringKV(ContantsManager.USERINFO, ContantsManager.ID);
    }

    public static void setUserId(String id) {
        IMMMKVUtil.setStringKV(ContantsManager.USERINFO, ContantsManager.ID, id);
    }

    public static String getToken() {
        return IMMMKVUtil.getStringKV(ContantsManager.USERINFO, ContantsManager.TOKEN);
    }

    public static void setToken(String token) {
        IMMMKVUtil.setStringKV(ContantsManager.USERINFO, ContantsManager.TOKEN, token);

    }

    public static String getreToken() {
        return IMMMKVUtil.getStringKV(ContantsManager.USERINFO, ContantsManager.RETOKEN);
    }

    public static void setreToken(String token) {
        IMMMKVUtil.setStringKV(ContantsManager.USERINFO, ContantsManager.RETOKEN, token);

    }

    public static String getLoginPass() {
        return IMMMKVUtil.getStringKV(ContantsManager.USERINFO, ContantsManager.LOGINPASS);
    }

    public static void setLoginPass(String pass) {
        IMMMKVUtil.setStringKV(ContantsManager.USERINFO, ContantsManager.LOGINPASS, pass);
    }

    public static String getLoginName() {
        return IMMMKVUtil.getStringKV(ContantsManager.USERINFO, ContantsManager.LOGINID);
    }

    public static void setLoginName(String name) {
        IMMMKVUtil.setStringKV(ContantsManager.USERINFO, ContantsManager.LOGINID, name);
    }

    public static String getSeeHistory() {
        // Builds a key name, not stored data: a user id of 42 gives "history42", so each user's
        // history sits under its own key.
        String value = "history" + MeUtils.getId();
        return value;
    }

    public static void loginOut() {
        // Socket connection type goes back to 0 and the saved net-load bean to null before single
        // sign-on logout.
        SPFUtil.getInstance().setSocketConnectType(0);
        SPFUtil.getInstance().saveNetLoadBean(null);
        SSOUtils.ssoLogout();
        // Looks up the watermark service by its ARouter path and clears it; the cast requires that
        // route to provide a WatermarkInterface.
        WatermarkInterface inter = (WatermarkInterface) ARouter.getInstance().build("/transsion_watermark/WatermarkService").navigation();
        inter.clear();
        setLoginStatus(false);
        // Fields are overwritten with empty strings rather than removed, so these getters return
        // "" after logout.
        setUserName("");
        setLoginPass("");
        setLoginName("");
        setreToken("");
        setToken("");
        MeUtils.setRealname("");
        MeUtils.setNickname("");
        MeUtils.setFullName("");
        AppComConfig.get().clear();
        // Nulls the static session field, so later code cannot reach the previous user's session
        // through it.
        DBManager.mDaoSession = null;
    }
}
