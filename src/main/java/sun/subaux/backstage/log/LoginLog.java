/*
 * Plain login log record, serialized by field name in HttpLogUtils.loginLog.
 */
package sun.subaux.backstage.log;

import java.util.Date;

public class LoginLog {
    public String name;
    public Date time;
    public Integer type;
    public String id;
    public String lang;
    public String ver;
    public Integer pk;
}
