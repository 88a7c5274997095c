package sun.recover.im.chat.appMsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvino.proto.ImNotify;
import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;
import com.transsion.tsbase.ui.activity.TSWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import sun.recover.im.SunApp;
import sun.recover.im.chat.ChatFixture;
import sun.recover.im.chat.GroupMembers;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.ImSession;

/** The app-notice conversation: cards in the user's language, and what tapping a card opens. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "fr")
public class AppChatActTest {
    private static final long APP = 1000;   // the system notices: a sender the app knows without a workspace subscription
    private ChatFixture f;

    @Before
    public void setUp() throws Exception {
        f = new ChatFixture();
    }

    @After
    public void tearDown() {
        f.close();
    }

    private String notice(String cmd, String url, String param1) {
        String json = "{\"cmd\":\"" + cmd + "\"," + (url == null ? "" : "\"url\":\"" + url + "\",")
                + (param1 == null ? "" : "\"param1\":" + com.alibaba.fastjson.JSON.toJSONString(param1) + ",")
                + "\"items\":[{\"lang\":\"en\",\"title\":\"Leave approved\",\"content\":\"Enjoy\"},"
                + "{\"lang\":\"fr\",\"title\":\"Congé approuvé\",\"content\":\"Profitez\"}]}";
        try {
            Thread.sleep(5);   // each notice its own server time, so the list order is the sending order
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return f.server.sendPersonalNotify(APP, ChatFixture.ME, ImNotify.IM_NOTIFY_TYPE.SCHEDULE_NOTICE.getNumber(), json);
    }

    private Activity open() {
        ChatMsg app = new ChatMsg();
        app.setSendId("" + APP);
        app.setSourceType(2);
        app.setName("Approvals");
        return f.start(AppChatAct.class, new Intent(SunApp.sunApp, AppChatAct.class).putExtra("AppChatAct", app));
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.applistview);
    }

    @Test
    public void cardsShowTheUsersLanguageAndTapsOpenTheWebPageOrTheNativeScreen() throws Exception {
        notice("h5", "https://portal.example/leave/42", null);
        notice("na", null, "{\"a\":\"" + GroupMembers.class.getName() + "\"}");
        ChatFixture.awaitStored(APP, 2);
        Activity screen = open();
        ImSession.waitFor(() -> list(screen).getAdapter().getItemCount() == 2);

        View h5 = ChatFixture.row(list(screen), 0);
        assertEquals("Congé approuvé", ((TextView) h5.findViewById(R.id.rxTitle)).getText().toString());
        assertEquals("Profitez", ((TextView) h5.findViewById(R.id.rxText)).getText().toString());
        h5.findViewById(R.id.itemLY).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(TSWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://portal.example/leave/42", web.getStringExtra("web_intent_url"));

        ChatFixture.row(list(screen), 1).findViewById(R.id.itemLY).performClick();
        assertEquals(GroupMembers.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMeetingCardTellsWhetherItCanBeEnteredAndOpensNothing() throws Exception {
        long now = System.currentTimeMillis();
        notice("join_meeting", null, "m-1$" + (now - 60000) + "$" + (now + 3600000));
        notice("join_meeting", null, "m-2$" + (now - 7200000) + "$" + (now - 3600000));
        ChatFixture.awaitStored(APP, 2);
        Activity screen = open();
        ImSession.waitFor(() -> list(screen).getAdapter().getItemCount() == 2);

        View running = ChatFixture.row(list(screen), 0), over = ChatFixture.row(list(screen), 1);
        assertEquals(screen.getString(R.string.string_meeting_enter), ((TextView) running.findViewById(R.id.tvStatus)).getText().toString());
        assertEquals(screen.getString(R.string.string_already_finish), ((TextView) over.findViewById(R.id.tvStatus)).getText().toString());
        running.findViewById(R.id.itemLY).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aNoticeArrivingWhileTheConversationIsOpenIsAdded() throws Exception {
        Activity screen = open();
        notice("h5", "https://portal.example/live", null);
        ImSession.waitFor(() -> list(screen).getAdapter().getItemCount() == 1);
    }
}
