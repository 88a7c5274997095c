package sun.recover.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;

import sun.recover.im.SunApp;
import sun.recover.im.bean.NetLoadBean;
import sun.recover.im.dblib.entity.User;

/**
 * App state kept in SharedPreferences ("spf"): socket connect type, push device, whether the app
 * is in front, which data sets have loaded, and the members of the current meeting.
 */
public class SPFUtil {
    private static final String NAME = "spf";
    private static final String SOCKET_CONNECT_TYPE = "socketConnectType";
    private static final String DEVICE_TYPE = "deviceType";
    private static final String DEVICE_TOKEN = "deviceToken";
    private static final String APP_IS_VISIBLE = "appIsVisible";
    private static final String NET_LOAD_BEAN = "netLoadBean";
    private static final String MEETING_USERS = "meetingUsers";
    private static final String MEETING_HOST_ID = "meetingHostId";
    /** 2 = Android; the push vendors are 3 (Xiaomi) and 4 (Huawei). */
    private static final int DEVICE_ANDROID = 2;

    private static volatile SPFUtil instance;

    public static SPFUtil getInstance() {
        if (instance == null) {
            synchronized (SPFUtil.class) {
                if (instance == null) {
                    instance = new SPFUtil();
                }
            }
        }
        return instance;
    }

    private SharedPreferences sp() {
        return SunApp.sunApp.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public int getSocketConnectType() {
        return sp().getInt(SOCKET_CONNECT_TYPE, 0);
    }

    public void setSocketConnectType(int type) {
        sp().edit().putInt(SOCKET_CONNECT_TYPE, type).apply();
    }

    public int getDeviceType() {
        return sp().getInt(DEVICE_TYPE, DEVICE_ANDROID);
    }

    /** The push token; "" when there is none, never null. */
    public String getDeviceToken() {
        return sp().getString(DEVICE_TOKEN, "");
    }

    public void setDeviceToken(String token) {
        sp().edit().putString(DEVICE_TOKEN, token).apply();
    }

    public boolean getAppIsVisible() {
        return sp().getBoolean(APP_IS_VISIBLE, false);
    }

    public void setAppIsVisible(boolean visible) {
        sp().edit().putBoolean(APP_IS_VISIBLE, visible).apply();
    }

    public NetLoadBean getNetLoadBean() {
        String json = sp().getString(NET_LOAD_BEAN, null);
        return json == null ? new NetLoadBean() : new Gson().fromJson(json, NetLoadBean.class);
    }

    /** null forgets what has loaded. */
    public void saveNetLoadBean(NetLoadBean bean) {
        if (bean == null) {
            sp().edit().remove(NET_LOAD_BEAN).apply();
        } else {
            sp().edit().putString(NET_LOAD_BEAN, new Gson().toJson(bean)).apply();
        }
    }

    /**
     * Records that a data set has loaded: 0 company, 1 system apps, 2 micro apps, 3 departments,
     * 4 groups; 5 employees loaded up to page state, 6 all employees loaded (state is the last
     * page).
     */
    public void setNetLoadState(int type, int state) {
        NetLoadBean bean = getNetLoadBean();
        switch (type) {
            case 0:
                bean.setCompanyLoad(true);
                break;
            case 1:
                bean.setSystemAppLoad(true);
                break;
            case 2:
                bean.setMicroAppLoad(true);
                break;
            case 3:
                bean.setDepartMenLoad(true);
                break;
            case 4:
                bean.setGroupLoad(true);
                break;
            case 5:
                bean.setEmployessPagesIndex(state);
                break;
            case 6:
                bean.setEmployessPagesIndex(state);
                bean.setEmployeesLoad(true);
                break;
            default:
                return;
        }
        saveNetLoadBean(bean);
    }

    public void setMeetingUsers(List<User> users) {
        sp().edit().putString(MEETING_USERS, new Gson().toJson(users)).apply();
    }

    public void setMeetingHostId(String hostId) {
        sp().edit().putString(MEETING_HOST_ID, hostId).apply();
    }
}
