/*
 * Plain data holder describing an app log entry, serialized as JSON by HttpLogUtils.appLog.
 */
package sun.subaux.backstage.log;

import java.util.Date;

/**
 * Description：app日志
 */
public class AppLog {
    private String id;
    private String name;
    private Date time;
    private String lang;
    private String userId;
    private String userName;
    private Integer pk;
}
