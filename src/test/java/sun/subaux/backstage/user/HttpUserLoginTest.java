/*
 * Loads the group list through HttpUserLogin.getGroupList against the gateway stub, checking the
 * local Group table and the RefreshEvent posted on the default EventBus. The test registers itself
 * as a subscriber in setUp and unregisters in tearDown, collecting every RefreshEvent in a list
 * that the tests wait on. Unregistering stops a finished test instance from collecting the events
 * of later tests.
 */
package sun.subaux.backstage.user;

import static com.transsion.testing.LiveDataWait.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.transsion.testing.AppTestRunner;
import com.transsion.testing.ImLogin;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import sun.recover.bean.EventBean;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.entity.Group;
import sun.recover.manager.USerUtils;
import stubs.imgateway.ImGatewayStub;

/** The group list that MainActivity loads after the login. */
@RunWith(AppTestRunner.class)
public class HttpUserLoginTest {
    private ImGatewayStub im;
    private ImLogin me;
    private String other;
    /**
     * Events are kept in arrival order; a test clears the list between steps so it searches only
     * the later call's events.
     */
    private final List<EventBean.RefreshEvent> events = new ArrayList<>();

    @Subscribe
    public void onRefresh(EventBean.RefreshEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        im = ImGatewayStub.shared();
        me = ImLogin.newUser("Me");
        other = "6" + System.nanoTime() % 1_000_000;
        im.addEmployee(other, "G" + other, "Gina", "", 1_000L);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void theGroupListFillsTheGroupTableAndPostsTheRefreshEvent() {
        // Only the group that contains me may be stored; the group made up of other users alone
        // must be absent.
        String mine = im.addGroup("Team", me.uid, other);
        String notMine = im.addGroup("Others", other);

        HttpUserLogin.getGroupList();

        eventually(() -> !events.isEmpty());
        // The first event has id 2 and the content "had group" when the list was stored.
        assertEquals(2, events.get(0).getId());
        assertEquals("had group", events.get(0).getContent());
        Group group = GroupDBHelper.me().getDbBeanGroup(mine);
        assertEquals("Team", group.getName());
        assertEquals(me.uid, group.getMasterId());
        assertEquals(me.uid + "," + other, group.getUserIds());
        assertNull(GroupDBHelper.me().getDbBeanGroup(notMine));
    }

    @Test
    public void anExpiredTokenIsRenewedOnceAndARevokedOneEndsWithAnEmptyRefresh() {
        String mine = im.addGroup("Team", me.uid, other);
        // The request still succeeds with an expired access token. Afterwards the new token is
        // valid and the old refresh token is not, so the refresh token was spent on a single
        // renewal.
        im.expireToken(me.tokens.token);

        HttpUserLogin.getGroupList();

        eventually(() -> !events.isEmpty());
        assertEquals("Team", GroupDBHelper.me().getDbBeanGroup(mine).getName());
        assertTrue(im.isTokenValid(USerUtils.getToken()));
        assertFalse(im.isRefreshTokenValid(me.tokens.refreshToken));

        events.clear();
        // A revoked token cannot be renewed, so this call is expected to end in an id 2 event with
        // empty content.
        im.revokeToken(USerUtils.getToken());
        HttpUserLogin.getGroupList();

        // only the empty refresh: the group list isn't stored again
        eventually(() -> events.stream().anyMatch(e -> e.getId() == 2 && "".equals(e.getContent())));
    }
}
