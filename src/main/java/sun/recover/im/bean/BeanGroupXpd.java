package sun.recover.im.bean;

import java.util.List;

import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.User;

/**
 * One group row of the expandable member picker: the group, its members' ids, the members loaded
 * for those ids and the row's check state (0 = not all members chosen, 1 = all chosen).
 */
public class BeanGroupXpd {
    private Group groupInfo;
    private List<String> userIds;
    private List<User> userList;
    private int checkStatus;

    public Group getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(Group groupInfo) {
        this.groupInfo = groupInfo;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public List<User> getUserList() {
        return userList;
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }
}
