/*
 * Holds a pk and a users string, and offers a static lookup that turns a group id into its member
 * User records through the group and user database helpers.
 */
package sun.recover.im.bean;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.User;

public class BeanGroupUSer {
    @Override
    public String toString() {
        return "BeanGroupUSer{" +
                "pk='" + pk + '\'' +
                ", users='" + users + '\'' +
                '}';
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    public BeanGroupUSer() {
    }

    String pk;
    String users;


    /**
     * Reads the group by gid, then queries users by the group's member ids. Returns null, not an
     * empty list, when the group is missing or the query gives null or no users, so callers must
     * check for null.
     */
    public static List<User> getDbBeanGroupUser(String gid) {
        Group dbbeanGroup = GroupDBHelper.me().getDbBeanGroup(gid);
        List<User> tryusers=new ArrayList<>();
        if(dbbeanGroup!=null){
            tryusers=UserDBHelper.me().queryListByIds(dbbeanGroup.getUserIds());
        }
        if(tryusers!=null&&tryusers.size()>0){
            return tryusers;
        }
        return null;
    }
}
