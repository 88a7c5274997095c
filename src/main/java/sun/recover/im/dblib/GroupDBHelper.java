/*
 * Reads and writes Group rows through BaseDBHelper and greenDAO, keyed by the PK column, and turns
 * a comma-separated list of user ids into User records through UserDBHelper.
 */
package sun.recover.im.dblib;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.Property;

import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.GroupDao;
import sun.recover.im.dblib.entity.User;

public class GroupDBHelper extends BaseDBHelper {
    private volatile static GroupDBHelper mInstance;

    private GroupDBHelper() {
    }

    public static GroupDBHelper me() {
        if (mInstance == null) {
            synchronized (GroupDBHelper.class) {
                if (mInstance == null) {
                    mInstance = new GroupDBHelper();
                }
            }
        }
        return mInstance;
    }

    /****增加*****/
    public void addBeanGroup(Group group){
        insert(group);
    }
    /****修改*****/
    public void updataBeanGroup(Group group){
        update(group);
    }
    /*****查询表*****/
    public Group getDbBeanGroup(String id){
        // Returns the first group whose PK equals id, or null when there is none.
        List<Group>  gs = queryData(Group.class, "PK",id);
        if (gs != null && gs.size() > 0) {
            return gs.get(0);
        }
        return null;
    }
    /*****删除表*****/
    public void delDbBeanGroup(String id) {
        // Bulk delete by Pk; executeDeleteWithoutDetachingEntities leaves any Group objects
        // already cached in greenDAO's identity scope in place.
        queryBuilder(Group.class)
                .where(GroupDao.Properties.Pk.eq(id))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Splits ids on commas and keeps, in input order, only the ids that resolve to a stored user;
     * for example, "a,b,c" with b unknown gives the users a and c. Null input returns null, not an
     * empty list.
     */
    public ArrayList<User> getDbBeanUserList(String ids){
        if(ids==null){
            return null;
        }
        ArrayList<User> userList=new ArrayList<>();
        String [] userIds=ids.split(",");
        for(String userId:userIds) {
            User user = UserDBHelper.me().getUSer(userId);
            if (user != null) {
                userList.add(user);
            }
        }
        return userList;
    }

    public void saveGoupList(List<Group> list){
        if(list==null||list.isEmpty()){
            return;
        }
        // insertInTx writes the whole list in one transaction; a null or empty list returns before
        // reaching it.
        DBManager.getInstance().getDaoSession().getGroupDao().insertInTx(list);
    }

    public List<Group> queryListByLike(Property property, String value){
        // Substring match on the given column, with % on both sides of value, limited to 20 rows.
        return   queryBuilder(Group.class).where(property.like("%"+value+"%")).limit(20).list();
    }
}
