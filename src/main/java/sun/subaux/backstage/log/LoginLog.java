/*
 * Plain data holder for a login event, serialized as JSON by HttpLogUtils.loginLog.
 */
package sun.subaux.backstage.log;

import java.util.Date;

public class LoginLog {
    private String name;
    private Date time;
    private Integer type;
    private String id;
    private String lang;
    private String ver;
    private Integer pk;
}
