package sun.recover.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.dblib.DBManager;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.User;
import sun.recover.im.dblib.entity.UserDao;

/**
 * Finding employees by their search text (names, job number, email, phone: User.addSearchKey).
 * Users picked often come first: each pick raises their search count.
 */
public class SearchUserUtils {

    private static final int DEFAULT_COUNT = 100;

    public static List<User> searchUserByWords(String words) {
        List<User> users = searchUserByWords(words, DEFAULT_COUNT);
        return users == null ? new ArrayList<>() : users;
    }

    /**
     * At most count users whose search text contains the words (letters in any case), the most
     * picked first, then those closest to my department; null for blank words.
     */
    public static List<User> searchUserByWords(String words, int count) {
        if (TextUtils.isEmpty(words) || TextUtils.isEmpty(words.trim())) {
            return null;
        }
        return UserDBHelper.me().queryBuilder(User.class)
                .where(UserDao.Properties.SearchCore.like("%" + words.trim() + "%"))
                .orderDesc(UserDao.Properties.USearch, UserDao.Properties.OrderNum)
                .limit(count)
                .list();
    }

    public static List<User> getUserFromDepartmentId(String departmentId) {
        return UserDBHelper.me().qureyUserByDepartmenId(departmentId);
    }

    /** The user with this job number, or null. */
    public static User getUSerFromEmoNo(String empNo) {
        List<User> users = UserDBHelper.me().queryBuilder(User.class)
                .where(UserDao.Properties.JobNumber.eq(empNo))
                .limit(1)
                .list();
        return users.isEmpty() ? null : users.get(0);
    }

    public static void updateSearchOrderNum(User user) {
        if (user == null) {
            return;
        }
        user.setUSearch(user.getUSearch() + 1);
        UserDBHelper.me().update(user);
    }

    public static void updateSearchOrderNum(String userId) {
        updateSearchOrderNum(UserDBHelper.me().getUSer(userId));
    }

    public static void updateSearchOrderNumByEmpNo(String empNo) {
        updateSearchOrderNum(getUSerFromEmoNo(empNo));
    }

    /**
     * Gives every user without a search text one (users stored before search texts existed).
     */
    public static void updateUserSearchCode() {
        List<User> users = UserDBHelper.me().queryBuilder(User.class)
                .whereOr(UserDao.Properties.SearchCore.isNull(), UserDao.Properties.SearchCore.eq(""))
                .list();
        if (users.isEmpty()) {
            return;
        }
        for (User user : users) {
            user.addSearchKey();
        }
        DBManager.getInstance().getDaoSession().getUserDao().updateInTx(users);
    }
}
