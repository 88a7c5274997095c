/*
 * Tests the chat screen's multi-select and the draft kept on leaving. setUp opens a chat with PEER
 * and waits until the two received texts "alpha" and "beta" show as rows. select long-presses the
 * first bubble, picks multi select from the popup and ticks the given rows. forward taps the send
 * icon, picks a mode, and builds the selector's result: OTHER as the recipient, plus the records
 * the chat passed out. Tests then feed that result back with receiveResult and check the server's
 * messages.
 */
package sun.recover.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static sun.recover.ImSession.ME;
import static sun.recover.ImSession.OTHER;
import static sun.recover.ImSession.PEER;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.selvino.proto.ImCmd;
import com.selvino.proto.ImProto;
import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.XhsEmoticonsKeyBoard;
import sun.recover.bean.EventBean;
import sun.recover.im.SunApp;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.module.commonselector.CommonSelectorItemBean;
import sun.recover.ImSession;

/** USerChatAct's multi-select (delete, forward one by one and merged) and the draft kept on leaving. */
@RunWith(AppTestRunner.class)
public class ChatSelectTest {
    private ImSession s;
    private Activity chat;
    /**
     * Ids returned by sendText for "alpha" and "beta", used to check the database after deleting.
     */
    private String first, second;

    @Before
    public void setUp() throws Exception {
        s = new ImSession().online();
        chat = ImSession.startChat(ImSession.chat(PEER, 0, "Peer Person", 0));
        first = s.server.sendText(PEER, ME, "alpha");
        second = s.server.sendText(PEER, ME, "beta");
        ImSession.waitFor(() -> list().getAdapter().getItemCount() == 2);
    }

    @After
    public void tearDown() {
        s.close();
    }

    private RecyclerView list() {
        return chat.findViewById(R.id.chatlistview);
    }

    private XhsEmoticonsKeyBoard bar() {
        return chat.findViewById(R.id.ek_bar);
    }

    private void popupItem(String text) {
        // Uses the most recently shown popup window and finds the entry by its visible text; it
        // idles after the click so the chosen action completes.
        View content = shadowOf(SunApp.sunApp).getLatestPopupWindow().getContentView();
        View item = ImSession.withText(content, text);
        assertNotNull("no menu item " + text, item);
        item.performClick();
        ImSession.idle();
    }

    /** Long-press on the first row's bubble, "multi select", then tick the given rows. */
    private void select(int... rows) {
        ImSession.row(list(), 0).findViewById(R.id.rxMsg).performLongClick();
        popupItem(chat.getString(R.string.string_mult_select));
        for (int r : rows) {
            CheckBox box = ImSession.row(list(), r).findViewById(R.id.checkbox);
            // A visible checkbox shows that the list is in multi-select mode.
            assertEquals(View.VISIBLE, box.getVisibility());
            box.performClick();
        }
    }

    private Intent forward(int sendTypeText) {
        bar().getSendIv().performClick();
        popupItem(chat.getString(sendTypeText));
        Intent selector = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The records the chat handed to the selector are passed back unchanged as
        // "result_transmit".
        ArrayList<ChatRecord> picked = selector.getParcelableArrayListExtra("transmitList");
        // The cast selects the Parcelable overload of putExtra for the picked recipient, OTHER.
        return new Intent().putExtra("result_select", (android.os.Parcelable) new CommonSelectorItemBean("" + OTHER, "Other Person", "", 1, 0))
                .putParcelableArrayListExtra("result_transmit", picked);
    }

    @Test
    public void selectedRowsAreDeletedFromTheListAndTheDatabase() throws Exception {
        // Row 0 holds "alpha", whose id is first.
        select(0);
        bar().getDeleteIv().performClick();
        ImSession.idle();

        assertEquals(1, list().getAdapter().getItemCount());
        assertNull(ChatRecordDBHelper.me().getDbMsgMsgId(first));
        assertNotNull(ChatRecordDBHelper.me().getDbMsgMsgId(second));
    }

    @Test
    public void forwardingOneByOneSendsEachSelectedMessageToThePickedUser() throws Exception {
        int before = s.server.personalMessages().size();
        select(0, 1);
        Intent picked = forward(R.string.string_send_by_one);
        // The request intent is built here only to carry the selector's result back to the chat.
        shadowOf(chat).receiveResult(new Intent(chat, sun.recover.module.commonselector.CommonSelectorActivity.class),
                Activity.RESULT_OK, picked);

        // One message per selected row, two in all, each to OTHER. The texts are sorted because
        // their order is not checked.
        ImSession.waitFor(() -> s.server.personalMessages().size() == before + 2);
        List<String> texts = new ArrayList<>();
        for (ImProto.PERSONAGE_MSG m : s.server.personalMessages().subList(before, before + 2)) {
            assertEquals(OTHER, m.getRecverId());
            texts.add(ImProto.Text_MSG.parseFrom(m.getMsg()).getContext());
        }
        texts.sort(null);
        assertEquals("[alpha, beta]", texts.toString());
    }

    @Test
    public void forwardingMergedSendsOneHistoryMessage() throws Exception {
        int before = s.server.personalMessages().size();
        select(0, 1);
        Intent picked = forward(R.string.string_send_by_together);
        shadowOf(chat).receiveResult(new Intent(chat, sun.recover.module.commonselector.CommonSelectorActivity.class),
                Activity.RESULT_OK, picked);

        // Merged forwarding yields a single MULTI_MSG whose subjects are the two selected
        // messages.
        ImSession.waitFor(() -> s.server.personalMessages().size() > before);
        ImProto.PERSONAGE_MSG sent = s.server.personalMessages().get(before);
        assertEquals(ImCmd.IM_MSG_TYPE.MULTI_MSG, sent.getMsgType());
        assertEquals(OTHER, sent.getRecverId());
        assertEquals(2, ImProto.Multi_Msg.parseFrom(sent.getMsg()).getSubjectsCount());
    }

    @Test
    public void unsentTextIsKeptAsTheDraftOnLeavingAndShownOnReturn() throws Exception {
        bar().getEtChat().setText("half typed");
        chat.onBackPressed();   // Android destroys the screen it closes
        ImSession.idle();
        ChatMsg draft = null;
        // Keeps the last MessageEvent carrying a conversation, which should hold the draft saved
        // on leaving.
        for (EventBean e : s.events) {
            if (e instanceof EventBean.MessageEvent && ((EventBean.MessageEvent) e).getChatMsg() != null) draft = ((EventBean.MessageEvent) e).getChatMsg();
        }
        assertEquals("half typed", draft.getDraft());
        assertEquals("" + PEER, draft.getSendId());

        // Reopening the chat with that conversation must put the draft back into the input.
        chat = ImSession.startChat(draft);
        assertEquals("half typed", bar().getEtChat().getText().toString());
    }
}
