/*
 * Exercises the data helpers against a real SQLite file. Users, departments and groups are saved,
 * then looked up by id, job number, member list and substring. Chat records and conversations are
 * stored and read back, and user search is checked for ranking and blank input. A file left at
 * schema 5 is reopened to check the upgrade. Each test runs under a fresh user id, so the helpers
 * start from an empty file.
 */
package sun.recover.im.dblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.transsion.testing.AppTestRunner;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sun.recover.im.SunApp;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.dblib.entity.Company;
import sun.recover.im.dblib.entity.DaoMaster;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.GroupDao;
import sun.recover.im.dblib.entity.User;
import sun.recover.manager.AppComConfig;
import sun.recover.utils.SearchUserUtils;
import sun.subaux.im.usermanager.MeUtils;

/** The local data layer under the sync, the group calls and the chat screens: one database per logged-in user. */
@RunWith(AppTestRunner.class)
public class DBHelperTest {
    private long myId;

    @Before
    public void setUp() {
        // a new user's database: USerUtils.loginOut forgets the id and the session, the next login stores its id
        AppComConfig.get().clear();
        // Without dropping the cached session, the helpers would keep using the database opened
        // for the previous test's id.
        DBManager.mDaoSession = null;
        // Example: a nanoTime ending in 123456 gives 4123456, so each test gets its own id and its
        // own database file.
        myId = 4_000_000 + System.nanoTime() % 1_000_000;
        MeUtils.setId(myId);
    }

    /**
     * addSearchKey runs after the name and job number are set; the searches below find Alice by
     * "wong" and Bob by "E012".
     */
    private static User user(String id, String name, String empNo, String dept) {
        User u = new User();
        u.setUserId(id);
        u.setRealName(name);
        u.setJobNumber(empNo);
        u.setDepartmentId(dept);
        u.addSearchKey();
        return u;
    }

    @Test
    public void usersGroupsDepartmentsRecordsAndConversationsAreSavedReadAndSearched() {
        UserDBHelper.me().saveUserList(Arrays.asList(user("11", "Alice Wong", "E011", "d2"), user("12", "Bob", "E012", "d2")));
        CompanyDBHelper.me().saveDeptList(Arrays.asList(new Company("d1", "0", "", "Root", "", 1, 1, 5L, 0),
                new Company("d2", "d1", "Root", "Mobile", "", 1, 0, 6L, 1), new Company("d3", "d1", "Root", "Sales", "", 1, 0, 7L, 0)));
        GroupDBHelper.me().addBeanGroup(new Group("300", "Lunch club", "", "11", "11,12"));

        assertEquals("Alice Wong", UserDBHelper.me().getUSer("11").getRealName());
        // queryListByIds takes a ready-made SQL list, so each id arrives already wrapped in single
        // quotes; queryListByEmpNos takes double-quoted job numbers.
        assertEquals(2, UserDBHelper.me().queryListByIds("'11','12'").size());
        assertEquals("12", UserDBHelper.me().queryListByEmpNos("\"E012\"").get(0).getUserId());
        // Given d1, the first department back is Mobile (d2), not Root, which is d1 itself.
        assertEquals("Mobile", CompanyDBHelper.me().getParentId("d1").get(0).getName());
        // d3 carries the largest of the three long values (7 against 5 and 6) and is the one
        // expected back.
        assertEquals("d3", CompanyDBHelper.me().queryLastUpdateCompany().getId());
        assertEquals("11,12", GroupDBHelper.me().getDbBeanGroup("300").getUserIds());
        assertEquals(2, GroupDBHelper.me().getDbBeanUserList("11,12").size());
        assertEquals("300", GroupDBHelper.me().queryListByLike(GroupDao.Properties.Name, "club").get(0).getPk());
        assertEquals("11", SearchUserUtils.searchUserByWords("wong").get(0).getUserId());
        assertEquals("12", SearchUserUtils.searchUserByWords("E012").get(0).getUserId());

        ChatRecord record = new ChatRecord();
        record.setMsgId("m1");
        record.setSendId(11);
        record.setReceiId(myId);
        record.setMsg("see you at noon");
        record.setTime(1000L);
        ChatRecordDBHelper.me().upDbMsg(record);
        ChatMsg older = new ChatMsg();
        // A conversation's key is the peer id followed by the own id, for example "12" + 4123456 =
        // "124123456"; getMsgChatId below looks it up the same way.
        older.setUniqueId("12" + myId);
        older.setSendId("12");
        older.setTime(500L);
        ChatMsg newer = new ChatMsg();
        newer.setUniqueId("11" + myId);
        newer.setSendId("11");
        newer.setTime(1000L);
        // The older conversation is saved first, so the expected order 11 then 12 shows the recent
        // list follows time (1000 before 500), not insertion.
        ChatMsgDBHelper.me().upAddMsgChat(older);
        ChatMsgDBHelper.me().upAddMsgChat(newer);

        assertEquals("see you at noon", ChatRecordDBHelper.me().getDbMsgMsgId("m1").getMsg());
        assertEquals("m1", ChatRecordDBHelper.me().queryHistoryList("noon").get(0).getMsgId());
        assertEquals("11", ChatMsgDBHelper.me().getMsgChatId("11" + myId).getSendId());
        List<String> recent = new ArrayList<>();
        for (ChatMsg m : ChatMsgDBHelper.me().queryRecentMsgChat()) recent.add(m.getSendId());
        assertEquals(Arrays.asList("11", "12"), recent);
    }

    @Test
    public void searchPutsTheMostPickedFirstAndIgnoresBlankWords() {
        UserDBHelper.me().saveUserList(Arrays.asList(user("21", "Ann Lee", "E021", "d1"), user("22", "Ann Ray", "E022", "d1")));
        // Both Anns match "ann"; one recorded pick for 22 is what puts Ann Ray ahead of Ann Lee.
        SearchUserUtils.updateSearchOrderNum("22");

        assertEquals("22", SearchUserUtils.searchUserByWords("ann").get(0).getUserId());
        // Blank words give null, while a word matching nobody gives an empty list.
        assertNull(SearchUserUtils.searchUserByWords("  ", 10));
        assertTrue(SearchUserUtils.searchUserByWords("nobody").isEmpty());
    }

    /**
     * A database of schema 5 (before the columns that later versions add) is opened by DBManager: its rows stay,
     * the migrations add the columns and give old users the on-duty state 3 and old departments "enabled".
     */
    @Test
    public void anOlderDatabaseIsMigratedOnOpen() {
        // Opens the very file DBManager will use for myId, before any helper has touched it.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(SunApp.sunApp.getDatabasePath("" + myId), null);
        DaoMaster.createAllTables(new StandardDatabase(old), false);
        String[][] later = {
                {"USER", "MODIFY_TIME"}, {"USER", "CREATED_TIME"}, {"USER", "LOCATION"}, {"USER", "OWNER_CORP"},
                {"USER", "POSITION_NAME"}, {"USER", "IS_ON_DUTY"}, {"USER", "AVATAR_VERSION"}, {"USER", "U_SEARCH"},
                {"COMPANY", "MODIFY_TIME"}, {"COMPANY", "ENABLE"}, {"COMPANY", "SORT"},
                {"CHAT_RECORD", "DOWNLOAD_ID"}, {"CHAT_RECORD", "IS_SNAPCHAT"}, {"CHAT_RECORD", "LIVE_TIME"},
                {"CHAT_RECORD", "TRANSIT_TYPE"}, {"CHAT_RECORD", "IS_READ"}, {"CHAT_MSG", "IS_AT_ME"}, {"CHAT_MSG", "IS_AT_ALL"}};
        for (String[] column : later) old.execSQL("ALTER TABLE \"" + column[0] + "\" DROP COLUMN " + column[1]);
        old.execSQL("INSERT INTO USER (USER_ID, REAL_NAME, ORDER_NUM) VALUES ('31', 'Old Timer', 2)");
        old.execSQL("INSERT INTO COMPANY (ID, PARENT_ID, NAME, CHILD_COUNT) VALUES ('d9', '0', 'Old Root', 0)");
        // Version 5 makes the next open take the upgrade path instead of creating the tables.
        old.setVersion(5);
        old.close();

        // This first helper call opens the file through DBManager and so runs the migrations.
        User oldUser = UserDBHelper.me().getUSer("31");

        assertEquals("Old Timer", oldUser.getRealName());
        assertEquals(3, oldUser.getIsOnDuty());
        assertEquals("Old Root", CompanyDBHelper.me().getCompany("d9").getName());
        // A user with every current field must save into the migrated table next to the old row:
        // 31 and 32 make two.
        UserDBHelper.me().saveUserList(Arrays.asList(user("32", "New Hire", "E032", "d9")));
        assertEquals(2, UserDBHelper.me().loadAll(User.class).size());
    }
}
