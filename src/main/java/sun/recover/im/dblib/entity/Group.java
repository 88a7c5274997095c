/*
 * A group chat record of five strings. Members are kept in userIds as one comma-separated string,
 * so code that counts or lists them splits it: "a,b,c" gives three ids. toString prints every
 * field except avatar.
 */
package sun.recover.im.dblib.entity;

/**
 * A group chat (table GROUP, keyed by PK, the group id). Parsed by fastjson from the chat server.
 */
public class Group {

    String pk; // 群ID
    String name; // 群名称
    String avatar; // 群头像
    String masterId; // 群主ID
    String userIds; // 群成员ID，逗号分隔

    public Group() {
    }

    /**
     * Arguments follow the field order; all five are Strings, so swapped values still compile.
     */
    public Group(String pk, String name, String avatar, String masterId, String userIds) {
        this.pk = pk;
        this.name = name;
        this.avatar = avatar;
        this.masterId = masterId;
        this.userIds = userIds;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public String getUserIds() {
        return userIds;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }

    @Override
    public String toString() {
        // userIds is printed whole, so long groups give long log lines.
        return "Group{pk='" + pk + "', name='" + name + "', masterId='" + masterId + "', userIds='" + userIds + "'}";
    }
}
