package sun.recover.im.dblib;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

import sun.recover.im.dblib.entity.User;
import sun.recover.im.dblib.entity.UserDao;

/**
 * Singleton helper for the USER table (employees, keyed by USER_ID).
 */
public class UserDBHelper extends BaseDBHelper {

    private static volatile UserDBHelper mInstance;

    private UserDBHelper() {
    }

    public static UserDBHelper me() {
        if (mInstance == null) {
            synchronized (UserDBHelper.class) {
                if (mInstance == null) {
                    mInstance = new UserDBHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * The user with this id, or null.
     */
    public User getUSer(String userId) {
        List<User> list = queryData(User.class, UserDao.Properties.UserId.columnName, userId);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Users by id. ids is a list as callers write it, quoted ('1','2') or plain (1,2).
     */
    public List<User> queryListByIds(String ids) {
        return queryIn(UserDao.Properties.UserId.columnName, ids);
    }

    /**
     * Users by job number; empNos is a list such as "a","b".
     */
    public List<User> queryListByEmpNos(String empNos) {
        return queryIn(UserDao.Properties.JobNumber.columnName, empNos);
    }

    private List<User> queryIn(String column, String list) {
        List<String> values = splitList(list);
        if (values.isEmpty()) {
            return new ArrayList<>();
        }
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            marks.append(i == 0 ? "?" : ",?");
        }
        return queryBuilder(User.class)
                .where(new WhereCondition.StringCondition(column + " IN (" + marks + ")", values.toArray()))
                .list();
    }

    /**
     * Splits a comma list whose items may be in single or double quotes (a doubled quote inside
     * stands for one) into its values; blank items are left out.
     */
    static List<String> splitList(String list) {
        List<String> values = new ArrayList<>();
        if (TextUtils.isEmpty(list)) {
            return values;
        }
        int i = 0;
        int n = list.length();
        while (i < n) {
            while (i < n && (list.charAt(i) == ' ' || list.charAt(i) == ',')) {
                i++;
            }
            if (i >= n) {
                break;
            }
            char c = list.charAt(i);
            StringBuilder value = new StringBuilder();
            if (c == '\'' || c == '"') {
                i++;
                while (i < n) {
                    char d = list.charAt(i);
                    if (d == c) {
                        if (i + 1 < n && list.charAt(i + 1) == c) {
                            value.append(c);
                            i += 2;
                            continue;
                        }
                        i++;
                        break;
                    }
                    value.append(d);
                    i++;
                }
                while (i < n && list.charAt(i) != ',') {
                    i++;
                }
            } else {
                while (i < n && list.charAt(i) != ',') {
                    value.append(list.charAt(i));
                    i++;
                }
            }
            String v = value.toString().trim();
            if (!v.isEmpty()) {
                values.add(v);
            }
        }
        return values;
    }

    /**
     * The users of a department.
     */
    public List<User> qureyUserByDepartmenId(String departmentId) {
        return queryBuilder(User.class)
                .where(UserDao.Properties.DepartmentId.eq(departmentId))
                .orderDesc(UserDao.Properties.OrderNum)
                .list();
    }

    /**
     * Stores the users, replacing those already there.
     */
    public void saveUserList(List<User> users) {
        if (users == null || users.isEmpty()) {
            return;
        }
        DBManager.getInstance().getDaoSession().getUserDao().insertOrReplaceInTx(users);
    }

    /**
     * Gives the users whose column equals value the order number order (how close their
     * department is to mine).
     */
    public void updateOrderId(String column, String value, int order) {
        UserDao userDao = DBManager.getInstance().getDaoSession().getUserDao();
        userDao.getDatabase().execSQL("UPDATE " + UserDao.TABLENAME + " SET " + UserDao.Properties.OrderNum.columnName
                + " = ? WHERE " + column + " = ?", new Object[]{order, value});
    }

    public void updateAvatarVersion(String userId, int avatarVersion) {
        UserDao userDao = DBManager.getInstance().getDaoSession().getUserDao();
        userDao.getDatabase().execSQL("UPDATE " + UserDao.TABLENAME + " SET " + UserDao.Properties.AvatarVersion.columnName
                + " = ? WHERE " + UserDao.Properties.UserId.columnName + " = ?", new Object[]{avatarVersion, userId});
    }
}
