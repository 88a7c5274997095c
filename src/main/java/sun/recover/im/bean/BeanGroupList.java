package sun.recover.im.bean;

import java.util.List;

import sun.recover.im.dblib.entity.Group;

/**
 * One entry of the group list answer: the group and its members' ids.
 */
public class BeanGroupList {
    private Group group;
    private List<String> userIds;

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }
}
