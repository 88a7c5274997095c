/*
 * Creates a chat group with GroupOptUtils, then renames it, removes and invites members, reloads
 * the members and leaves it through HttpGroupUtils. After each step the test checks both the local
 * Group table and the gateway stub's copy. setUp registers three employees whose ids carry a
 * per-run suffix, so they don't collide with those of earlier tests on the shared stub.
 * HttpGroupUtils calls that take no callback are observed through the latest toast, compared with
 * the app's string resources.
 */
package sun.subaux.backstage.group;

import static com.transsion.testing.LiveDataWait.eventually;
import static org.junit.Assert.assertEquals;

import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;
import com.transsion.testing.ImLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import sun.recover.im.SunApp;
import sun.recover.im.act.creatergroup.GroupOptUtils;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.User;
import sun.subaux.backstage.bean.BeanHttpObject;
import sun.subaux.backstage.user.HttpUserLogin;
import sun.subaux.oknet.response.FreshTokenResponseHandler;
import stubs.imgateway.ImGatewayStub;

/** The chat groups over HTTP: created by the group screens' GroupOptUtils, then changed through HttpGroupUtils. */
@RunWith(AppTestRunner.class)
public class HttpGroupUtilsTest {
    private ImGatewayStub im;
    private ImLogin me;
    private String ann, ben, cid;

    @Before
    public void setUp() throws Exception {
        im = ImGatewayStub.shared();
        me = ImLogin.newUser("Me");
        // For example, n = 123456 gives ids "51123456", "52123456" and "53123456"; the different
        // prefixes keep the three ids apart within a run.
        long n = System.nanoTime() % 1_000_000;
        ann = "51" + n;
        ben = "52" + n;
        cid = "53" + n;
        im.addEmployee(ann, "A" + n, "Ann", "", 1_000L);
        im.addEmployee(ben, "B" + n, "Ben", "", 1_000L);
        im.addEmployee(cid, "C" + n, "Cid", "", 1_000L);
    }

    private static User user(String id, String name) {
        User u = new User();
        u.setUserId(id);
        u.setRealName(name);
        return u;
    }

    /**
     * This is Robolectric's record of the latest toast, and it stays null until a toast has been
     * shown.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(int id) {
        return SunApp.sunApp.getString(id);
    }

    /** The group's members on the server. */
    private List<String> members(String pk) {
        ImGatewayStub.Group g = im.group(pk);
        // This returns null when the stub holds no group with this key.
        return g == null ? null : g.memberIds;
    }

    @Test
    public void aGroupIsCreatedRenamedReadChangedAndLeft() {
        // The first list holds the invited users and the second the creator. The checks below
        // expect the name "Ann,Ben,Me" and the member order me, ann, ben on the server.
        GroupOptUtils.groupResCreate(new ArrayList<>(Arrays.asList(user(ann, "Ann"), user(ben, "Ben"))),
                new ArrayList<>(Arrays.asList(user(me.uid, "Me"))));
        Group created = eventually(() -> {
            // Waits until a group row is stored locally, then takes its key for the server-side
            // checks.
            List<Group> all = GroupDBHelper.me().loadAll(Group.class);
            return all.isEmpty() ? null : all.get(0);
        });
        String pk = created.getPk();
        assertEquals("Ann,Ben,Me", im.group(pk).name);
        assertEquals(Arrays.asList(me.uid, ann, ben), members(pk));

        HttpGroupUtils.modifyName(Long.parseLong(pk), "Lunch");
        // The save-success toast confirms the rename; the local name and the server's name are
        // then compared.
        eventually(() -> text(R.string.string_save_success).equals(toast()));
        assertEquals("Lunch", GroupDBHelper.me().getDbBeanGroup(pk).getName());
        assertEquals("Lunch", im.group(pk).name);
        // a name with characters that a query string gives a meaning of its own
        HttpGroupUtils.modifyName(Long.parseLong(pk), "R&D #1");
        // The local name is waited for, and the server's name is then asserted, so the & and #
        // must arrive unaltered on both sides.
        eventually(() -> "R&D #1".equals(GroupDBHelper.me().getDbBeanGroup(pk).getName()));
        assertEquals("R&D #1", im.group(pk).name);

        AtomicReference<String> deleted = new AtomicReference<>();
        // The member ids are passed as a bracketed string such as "[52123456]". The handler only
        // records an outcome, and the wait accepts any of them.
        HttpGroupUtils.delGroupUser(pk, "[" + ben + "]", handler(deleted));
        eventually(deleted::get);
        HttpGroupUtils.inviteUser(pk, "[" + cid + "]");
        eventually(() -> members(pk).contains(cid));
        // The cast picks the Runnable overload. The reload must leave the local userIds as
        // "me,ann,cid", comma-joined in the server's order.
        HttpGroupUtils.getGroupUsers(Long.parseLong(pk), (Runnable) null);
        eventually(() -> (me.uid + "," + ann + "," + cid).equals(GroupDBHelper.me().getDbBeanGroup(pk).getUserIds()));

        HttpGroupUtils.outGroup(pk);
        eventually(() -> text(R.string.you_had_exit_group).equals(toast()));
        assertEquals(Arrays.asList(ann, cid), members(pk));
        assertEquals(ann, im.group(pk).masterId);
    }

    @Test
    public void aRenameAfterAnExpiredTokenIsSentAgainAndARefusedOneShowsItsFailure() {
        // The group is made on the stub with me as master and ann as member; getGroupList stores
        // it locally before the rename.
        String pk = im.addGroup("Team", me.uid, ann);
        HttpUserLogin.getGroupList();
        eventually(() -> GroupDBHelper.me().getDbBeanGroup(pk));

        // With the access token expired, the rename still ends in the success toast and the new
        // server name, so it is sent again after the token is renewed.
        im.expireToken(me.tokens.token);
        HttpGroupUtils.modifyName(Long.parseLong(pk), "Renamed");
        eventually(() -> text(R.string.string_save_success).equals(toast()));
        assertEquals("Renamed", im.group(pk).name);

        // The answer has HTTP 200 but code "500". This refusal inside a successful response must
        // show the failure toast and leave both names as they were.
        im.failNext(ImGatewayStub.GROUPS + "/" + pk + "/rename", 200, "500", "rename refused");
        HttpGroupUtils.modifyName(Long.parseLong(pk), "Refused");
        eventually(() -> text(R.string.update_group_name_fail).equals(toast()));
        assertEquals("Renamed", GroupDBHelper.me().getDbBeanGroup(pk).getName());
        assertEquals("Renamed", im.group(pk).name);
    }

    /**
     * Records "ok", "fail " followed by the status code, or "refreshed"; progress reports are
     * ignored.
     */
    private static FreshTokenResponseHandler handler(AtomicReference<String> result) {
        return new FreshTokenResponseHandler() {
            @Override public void respSuccess(BeanHttpObject bean) { result.set("ok"); }
            @Override public void respFail(int statusCode, String error_msg) { result.set("fail " + statusCode); }
            @Override public void respFreshTokenSuccess() { result.set("refreshed"); }
            @Override public void responProgress(long currentBytes, long totalBytes) { }
        };
    }
}
