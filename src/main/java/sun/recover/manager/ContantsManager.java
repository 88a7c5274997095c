/*
 * String constants shared by the manager classes. They include keys for user and login values
 * stored under the USERINFO group, most of which USerUtils reads and writes, plus message type
 * names and call type names. SIPSERVER holds a host and port rather than a storage key.
 */
package sun.recover.manager;

public class ContantsManager {
    public static final String USERINFO = "userinfo";
    public static final String ID = "userid";
    public static final String LOGINID = "loginid"; //手机号,邮箱
    public static final String LOGINPASS = "loginpass"; // 登录密码
    public static final String MUCVIDEONO = "mucvideono"; // 视频会议号
    public static final String MUCVIDEOPASS = "mucvideopass"; // 视频会议密码
    public static final String SIPNO = "sipno";
    public static final String SIPSERVER = "10.20.2.27:5060"; // 视频服务器
    public static final String NAME = "name";
    public static final String PHONE = "phone";
    public static final String USERICON = "usericon";
    public static final String TOKEN = "token";
    public static final String RETOKEN = "retoken";
    public static final String USERNAME = "username"; // 用户名
    public static final String COMPANY = "company";
    public static final String COMPANY_ID = "companyid";
    public static final String COMPANY_NAME = "companyname";
    public static final String LOGINSTATUS = "loginstatus";

    /**
     * These are type names used as values, not storage keys; callVideo is the only mixed-case one.
     */
    public static final String text = "text";
    public static final String tip = "tip";
    public static final String image = "image";
    public static final String audio = "audio";
    public static final String location = "location";
    public static final String share = "share";
    public static final String video = "video";
    public static final String file = "file";
    public static final String recall = "recall";

    public static final String call = "call";
    public static final String callVideo = "callVideo";
}
