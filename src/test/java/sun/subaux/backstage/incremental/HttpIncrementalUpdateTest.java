package sun.subaux.backstage.incremental;

import static com.transsion.testing.LiveDataWait.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.transsion.testing.AppTestRunner;
import com.transsion.testing.ImLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import sun.recover.im.dblib.CompanyDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.User;
import sun.recover.utils.IMMMKVUtil;
import stubs.imgateway.ImGatewayStub;

/** The incremental sync of employees, departments and avatar records, as MainActivity starts it. */
@RunWith(AppTestRunner.class)
public class HttpIncrementalUpdateTest {
    private static final String LAST = HttpIncrementalUpdate.LAST_AVATAR_UPDATE_TIME;

    private ImGatewayStub im;
    private ImLogin me;
    private String d;       // department id prefix of this test
    private long t;         // modify times of this test start here
    private static long nextT; // after every modify time an earlier test gave (the server still holds those)

    @Before
    public void setUp() throws Exception {
        im = ImGatewayStub.shared();
        me = ImLogin.newUser("Me");
        d = "9" + System.nanoTime() % 1_000_000;
        t = Math.max(System.currentTimeMillis(), nextT);
        nextT = t + 1000;
        // root d1 > d2 > d3 (mine); d4 under the root
        im.addDepartment(d + "1", "0", "Root", t);
        im.addDepartment(d + "2", d + "1", "Tech", t);
        im.addDepartment(d + "3", d + "2", "Mobile", t);
        im.addDepartment(d + "4", d + "1", "Sales", t);
        putEmployee(me.uid, me.empNo, "Me", t, d + "1", d + "2", d + "3");
        // MainActivity.initBaseData: the user itself first, and the sync time reset before the first sync
        HttpIncrementalUpdate.getCurrUser();
        eventually(() -> UserDBHelper.me().getUSer(me.uid));
        IMMMKVUtil.setLongKV(LAST, LAST, 0L);
    }

    /** An employee record; chain holds the department ids from the root down to the employee's own. */
    private void putEmployee(String userId, String empNo, String name, long modifyTime, String... chain) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", userId);
        o.addProperty("jobNumber", empNo);
        o.addProperty("realName", name);
        o.addProperty("departmentId", chain[chain.length - 1]);
        o.addProperty("isOnDuty", 1);
        o.addProperty("modifyTime", modifyTime);
        String[] levels = {"deptOne", "deptTwo", "deptThree"};
        for (int i = 0; i < chain.length; i++) o.addProperty(levels[i], chain[i]);
        im.putEmployee(o.toString());
    }

    /** Runs the sync and waits until the user sync has taken the records up to lastModifyTime (it stores that time first). */
    private void sync(long lastModifyTime) {
        HttpIncrementalUpdate.increUpdate();
        eventually(() -> IMMMKVUtil.getLongKV(LAST, LAST) == lastModifyTime);
    }

    @Test
    public void usersAndDepartmentsLandWithOrderAndSearchCodesAndLaterSyncsTakeOnlyChanges() {
        sync(t);
        eventually(() -> CompanyDBHelper.me().getCompany(d + "4"));
        assertEquals(1, CompanyDBHelper.me().getCompany(d + "2").getSort());
        assertEquals(0, CompanyDBHelper.me().getCompany(d + "4").getSort());

        putEmployee("8" + t, "E" + t, "Alice", t + 1, d + "1", d + "2", d + "3");
        putEmployee("7" + t, "F" + t, "Bob", t + 2, d + "1", d + "4");
        sync(t + 2);
        User alice = eventually(() -> UserDBHelper.me().getUSer("8" + t));
        assertEquals(1, alice.getOrderNum());
        assertEquals(0, UserDBHelper.me().getUSer("7" + t).getOrderNum());
        assertTrue(alice.getSearchCore(), alice.getSearchCore().contains("Alice") && alice.getSearchCore().contains("E" + t));

        // Bob changes on the server, Alice only here; Alice publishes a new avatar
        putEmployee("7" + t, "F" + t, "Robert", t + 3, d + "1", d + "4");
        alice.setNickName("local");
        UserDBHelper.me().update(alice);
        im.setAvatar("E" + t);
        sync(t + 3);
        eventually(() -> "Robert".equals(UserDBHelper.me().getUSer("7" + t).getRealName()));
        eventually(() -> UserDBHelper.me().getUSer("8" + t).getAvatarVersion() == 1);
        assertEquals("local", UserDBHelper.me().getUSer("8" + t).getNickName());
    }

    @Test
    public void aFullPageIsFollowedByTheNextOne() {
        sync(t);
        for (int i = 1; i <= 451; i++) putEmployee("3" + i + "0" + t, "P" + i + "-" + t, "Page " + i, t + i, d + "1", d + "4");

        sync(t + 451);

        eventually(() -> UserDBHelper.me().getUSer("34510" + t));
        assertNotNull(UserDBHelper.me().getUSer("310" + t));
    }

    @Test
    public void aFailedUserSyncIsMarkedForMainActivityAndTheNextOneResumesFromTheSameTime() {
        sync(t);
        putEmployee("8" + t, "E" + t, "Alice", t + 1, d + "1", d + "2", d + "3");
        im.failNext(ImGatewayStub.INCREMENTAL_EMPLOYEE, 503, "503", "busy");

        HttpIncrementalUpdate.increUpdate();

        eventually(() -> HttpIncrementalUpdate.updateUserFailure);
        assertEquals(t, IMMMKVUtil.getLongKV(LAST, LAST));
        sync(t + 1);
        eventually(() -> UserDBHelper.me().getUSer("8" + t));
        assertEquals(false, HttpIncrementalUpdate.updateUserFailure);
    }
}
