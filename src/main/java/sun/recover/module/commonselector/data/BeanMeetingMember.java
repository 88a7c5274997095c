/*
 * Public-field holder for one meeting participant's id, name, avatar, status and UUID.
 */
package sun.recover.module.commonselector.data;

public class BeanMeetingMember {
    public String  userId;
    public String  userName;
    public String  userAvatarUrl;
    public String  status;
    public String  memberUUID;
}
