/*
 * Plain record of one app log entry; HttpLogUtils.appLog serializes its public fields as JSON.
 */
package sun.subaux.backstage.log;

import java.util.Date;

/**
 * Description：app日志
 */
public class AppLog {
    public String id;
    public String name;
    public Date time;
    public String lang;
    public String userId;
    public String userName;
    public Integer pk;
}
