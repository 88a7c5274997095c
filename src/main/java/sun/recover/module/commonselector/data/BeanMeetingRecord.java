/*
 * Public-field holder for a meeting history entry's id, user, code, name, password, time and UUID.
 */
package sun.recover.module.commonselector.data;

public class BeanMeetingRecord {
    public Integer id;
    public String userId;
    public String meetingCode;
    public String meetingName;
    public String password;
    public String latestTime;
    public String meetingUUID;
}
