/*
 * Robolectric tests of the app-notice conversation AppChatAct, run with French resources. Each
 * test starts an online ImSession. notice makes the server stub send a personal notify whose JSON
 * holds a command, an optional url or param1, and English and French title/content items.
 * awaitStored polls the database for that sender's records, and open starts the screen with a
 * ChatMsg for sender APP. The tests check which language's text a card shows, and which activity,
 * if any, a tap on the card's itemLY starts: a web page, a native class, a workspace RN app, or
 * nothing for meeting cards.
 */
package sun.recover.im.chat.appMsg;

import static com.transsion.testing.LiveDataWait.await;
import static com.transsion.testing.LiveDataWait.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selvino.proto.ImNotify;
import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;
import com.transsion.tsbase.ui.activity.TSWebActivity;
import com.transsion.tsrouter.rn.RNServiceParams;
import com.transsion.tsrouter.sso.SSOInterface;
import com.transsion.tsrouter.sso.SSOResult;
import com.transsion.tswork.data.datasource.local.TSWorkspaceLocalDS;
import com.transsion.tswork.data.repository.TSWorkSpaceRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Map;

import stubs.gateway.GatewayStub;
import stubs.rn.RNContainerActivity;

import sun.recover.im.SunApp;
import sun.recover.im.chat.GroupMembers;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.ChatRecordDao;
import sun.recover.ImSession;

/** The app-notice conversation: cards in the user's language, and what tapping a card opens. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "fr")
public class AppChatActTest {
    /**
     * The same id is the notify sender, the ChatMsg sendId in open, and the FLAG value awaitStored
     * filters on.
     */
    private static final long APP = 1000;   // the system notices: a sender the app knows without a workspace subscription
    private ImSession s;

    @Before
    public void setUp() throws Exception {
        s = new ImSession().online();
    }

    @After
    public void tearDown() {
        s.close();
    }

    private String notice(String cmd, String url, String param1) {
        // url and param1 are left out when null. param1 is passed through fastjson's toJSONString,
        // so a JSON text inside it arrives as an escaped string value. For example, notice("h5",
        // url, null) yields {"cmd":"h5","url":"…","items":[…]}.
        String json = "{\"cmd\":\"" + cmd + "\"," + (url == null ? "" : "\"url\":\"" + url + "\",")
                + (param1 == null ? "" : "\"param1\":" + com.alibaba.fastjson.JSON.toJSONString(param1) + ",")
                + "\"items\":[{\"lang\":\"en\",\"title\":\"Leave approved\",\"content\":\"Enjoy\"},"
                + "{\"lang\":\"fr\",\"title\":\"Congé approuvé\",\"content\":\"Profitez\"}]}";
        try {
            Thread.sleep(5);   // each notice its own server time, so the list order is the sending order
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return s.server.sendPersonalNotify(APP, ImSession.ME, ImNotify.IM_NOTIFY_TYPE.SCHEDULE_NOTICE.getNumber(), json);
    }

    private Activity open() {
        ChatMsg app = new ChatMsg();
        app.setSendId("" + APP);
        // Source type 2 and the APP sender id are what identify the conversation; the name only
        // labels it.
        app.setSourceType(2);
        app.setName("Approvals");
        return ImSession.start(AppChatAct.class, new Intent(SunApp.sunApp, AppChatAct.class).putExtra("AppChatAct", app));
    }

    /** Waits until count notices of the app are stored. */
    private static void awaitStored(int count) {
        // The first 100 records ordered by time with FLAG equal to APP; the wait ends only at the
        // exact count, so extra stored notices would make it hang until timeout.
        ImSession.waitFor(() -> ChatRecordDBHelper.me().queryPage(0, 100, ChatRecordDao.Properties.Time, "FLAG = ?", "" + APP).size() == count);
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.applistview);
    }

    @Test
    public void cardsShowTheUsersLanguageAndTapsOpenTheWebPageOrTheNativeScreen() throws Exception {
        notice("h5", "https://portal.example/leave/42", null);
        // The "na" card names a native screen by class name under key "a"; the tap must start
        // GroupMembers.
        notice("na", null, "{\"a\":\"" + GroupMembers.class.getName() + "\"}");
        awaitStored(2);
        Activity screen = open();
        ImSession.waitFor(() -> list(screen).getAdapter().getItemCount() == 2);

        View h5 = ImSession.row(list(screen), 0);
        // Under the fr qualifier the card shows the "fr" item's title and content, not the English
        // ones.
        assertEquals("Congé approuvé", ((TextView) h5.findViewById(R.id.rxTitle)).getText().toString());
        assertEquals("Profitez", ((TextView) h5.findViewById(R.id.rxText)).getText().toString());
        h5.findViewById(R.id.itemLY).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(TSWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://portal.example/leave/42", web.getStringExtra("web_intent_url"));

        ImSession.row(list(screen), 1).findViewById(R.id.itemLY).performClick();
        assertEquals(GroupMembers.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anRnCardOpensThatWorkspaceAppAtItsRoute() throws Exception {
        GatewayStub gateway = GatewayStub.shared();
        // The nanoTime suffix (mod 100000) gives each run its own employee number, so accounts
        // added to the shared gateway stub do not clash.
        String empNo = "1807" + System.nanoTime() % 100000;
        gateway.addAccount(empNo, "s3cret!");
        SSOInterface sso = (SSOInterface) ARouter.getInstance().build("/transsion_sso/SSOService").navigation();
        // The login must succeed before the workspace apps are fetched for the same employee.
        assertTrue(await(sso.ssoLogin(empNo, "s3cret!")) instanceof SSOResult.Success);
        gateway.putPortalCategory("rn", "Mobile", "移动", 3);
        gateway.putPortalApp("rn", Map.of("eaId", "rn-leave", "nameEn", "Leave", "enabled", "01", "icon", "https://portal.example/leave.png"),
                Map.of("evType", "03", "evVersionCode", "2.1.0", "epAction", "LeaveApp", "epName", "com.rn.leave"));
        // The repository call stores the portal apps locally; eventually polls until "rn-leave"
        // can be read back, before the notice refers to it.
        new TSWorkSpaceRepository().getAppItems(empNo);   // as the workspace tab loads and stores its apps
        eventually(() -> new TSWorkspaceLocalDS().getAppInfoById("rn-leave"));
        // packageName matches the app's epName "com.rn.leave"; routeName and ext are expected back
        // as the RN container's route and parameter value.
        notice("rn", null, "{\"packageName\":\"com.rn.leave\",\"routeName\":\"detail\",\"ext\":\"7\"}");
        awaitStored(1);
        Activity screen = open();
        ImSession.waitFor(() -> list(screen).getAdapter().getItemCount() == 1);

        ImSession.row(list(screen), 0).findViewById(R.id.itemLY).performClick();
        // This start is read from the application's shadow rather than the activity's, and polled,
        // since it does not appear at once.
        Intent started = eventually(() -> shadowOf(SunApp.sunApp).getNextStartedActivity());
        // The container activity is created from the started intent only to read the params it
        // parsed.
        RNServiceParams params = Robolectric.buildActivity(RNContainerActivity.class, started).create().get().getParams();
        assertEquals("com.rn.leave", params.getAppId());
        assertEquals("detail", params.getRouteName());
        assertEquals("7", params.getParamValue());
    }

    @Test
    public void aMeetingCardTellsWhetherItCanBeEnteredAndOpensNothing() throws Exception {
        long now = System.currentTimeMillis();
        // param1 is "id$start$end" in milliseconds: m-1 began a minute ago and ends in an hour,
        // while m-2 began two hours ago and ended an hour ago.
        notice("join_meeting", null, "m-1$" + (now - 60000) + "$" + (now + 3600000));
        notice("join_meeting", null, "m-2$" + (now - 7200000) + "$" + (now - 3600000));
        awaitStored(2);
        Activity screen = open();
        ImSession.waitFor(() -> list(screen).getAdapter().getItemCount() == 2);

        View running = ImSession.row(list(screen), 0), over = ImSession.row(list(screen), 1);
        assertEquals(screen.getString(R.string.string_meeting_enter), ((TextView) running.findViewById(R.id.tvStatus)).getText().toString());
        assertEquals(screen.getString(R.string.string_already_finish), ((TextView) over.findViewById(R.id.tvStatus)).getText().toString());
        running.findViewById(R.id.itemLY).performClick();
        // Tapping even the running meeting starts no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aNoticeArrivingWhileTheConversationIsOpenIsAdded() throws Exception {
        // The screen is open before the notice is sent, so the row must come from the live update,
        // not the initial load.
        Activity screen = open();
        notice("h5", "https://portal.example/live", null);
        ImSession.waitFor(() -> list(screen).getAdapter().getItemCount() == 1);
    }
}
