/*
 * Robolectric tests of the one-to-one and group chat screen, each run against a fresh ImSession
 * that setUp creates and tearDown closes. history stores messages from PEER to ME. chatWith
 * launches USerChatAct with a ChatMsg extra and blocks until the list holds the stored rows,
 * capped at one 30-row page. It also sets the act and list fields that row, menu, menuItems, send
 * and ekBar read, so chatWith must come first. Tests work through the keyboard bar, row views and
 * long-press popup menus, then check the adapter, the local database and what the server stub
 * received.
 */
package sun.recover.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sun.recover.ImSession.ME;
import static sun.recover.ImSession.OTHER;
import static sun.recover.ImSession.PEER;
import static sun.recover.ImSession.TEAM;
import static sun.recover.ImSession.idle;
import static sun.recover.ImSession.record;
import static sun.recover.ImSession.waitFor;

import android.content.ClipboardManager;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;
import stubs.gateway.GatewayStub;
import sun.recover.im.act.TranMitChat;
import sun.recover.im.act.USerInfoAct;
import sun.recover.utils.Jutils;
import sun.recover.utils.UtilsTime;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selvino.proto.ImCmd;
import com.selvino.proto.ImProto;
import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import sj.keyboard.XhsEmoticonsKeyBoard;
import stubs.imserver.ImServerStub;
import sun.recover.ImSession;
import sun.recover.im.AppRun;
import sun.recover.im.SunApp;
import sun.recover.im.act.ChooseTipMen;
import sun.recover.widget.grouplist.LatterRecyclerView;
import sun.recover.im.chat.manager.MsgManager;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.User;
import sun.recover.widget.GeneralTopView;

@RunWith(AppTestRunner.class)
public class USerChatActTest {
    /**
     * One session per test, made in setUp and closed in tearDown; tests that need the server call
     * online() on it.
     */
    private ImSession s;
    private User peer;
    /**
     * Set by chatWith and reassigned when a test moves to a second chat screen; every helper that
     * touches views reads these two fields.
     */
    private USerChatAct act;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        s = new ImSession();
        peer = ImSession.user(PEER, "Peer");
    }

    @After
    public void tearDown() {
        s.close();
    }

    /** Opens the chat once its history (as many rows as stored, up to a page) is read. */
    private void chatWith(ChatMsg chatMsg) {
        // The wait target is the stored count capped at 30. For example, history(35) waits for 30
        // rows and history(2) for 2. With nothing stored the target is 0, so the launch condition
        // holds at once.
        int stored = Math.min(30, ChatRecordDBHelper.me().getAllMsg(chatMsg).size());
        // The predicate is checked against the launched activity, so chatWith returns only after
        // the adapter has at least the expected number of items.
        act = AppRun.launch(USerChatAct.class, new Intent(SunApp.sunApp, USerChatAct.class).putExtra("USerChatAct", chatMsg),
                a -> ((RecyclerView) a.findViewById(R.id.chatlistview)).getAdapter().getItemCount() >= stored);
        idle(300);
        list = act.findViewById(R.id.chatlistview);
    }

    private void history(int count) {
        for (int i = 0; i < count; i++) {
            // The message ids run h0, h1, … and the last argument grows with i, so "hello 34" is
            // the newest of 35; the paging tests rely on that order.
            record("h" + i, 0, "hello " + i, PEER, ME, 1000 + i);
        }
    }

    private XhsEmoticonsKeyBoard ekBar() {
        return act.findViewById(R.id.ek_bar);
    }

    private void send(String text) {
        // The text goes straight into the chat field and the send button is clicked;
        // sendsTextToThePeer expects the field to be empty afterwards.
        ekBar().getEtChat().setText(text);
        ekBar().getBtnSend().performClick();
    }

    /** The bound row of the message at the list position. */
    private View row(int position) {
        // The helper in ImSession returns the bound view for that adapter position, which the row
        // lookups below search by id.
        return ImSession.row(list, position);
    }

    /** Long-presses the message text of the row and picks the menu item with that text. */
    private void menu(int position, int msgView, String item) {
        ReflectionHelpers.setStaticField(Jutils.class, "lastClick", 0L);   // presses more than 2 s apart (closer ones count once)
        row(position).findViewById(msgView).performLongClick();
        idle(100);
        // Robolectric's shadow application keeps the most recently shown popup, which here is the
        // menu the long press just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) popup.getContentView();
        // Every child of the popup content is cast to TextView and matched on its exact text, so
        // item labels must be compared with the localized strings from act.getString.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(item)) {
                items.getChildAt(i).performClick();
                idle(100);
                return;
            }
        }
        // Failing here, rather than clicking nothing, makes a renamed or hidden menu item fail the
        // test at the helper.
        throw new AssertionError("no menu item " + item);
    }

    @Test
    public void opensAOneToOneChatWithItsNewestPage() {
        history(35);
        chatWith(ChatMsg.getBeanToMsgChat(peer));
        // 35 stored rows give 30 items: only the newest page loads at first.
        assertEquals(30, list.getAdapter().getItemCount());
        assertEquals("Peer", ((TextView) act.findViewById(R.id.topView).findViewById(R.id.centerTv)).getText().toString());
        // Row 29 is the last of the page and holds the newest message, "hello 34" with time 1034.
        assertEquals("hello 34", ((TextView) row(29).findViewById(R.id.rxMsg)).getText().toString());
    }

    @Test
    public void opensAGroupChatWithItsHistoryAndMembers() {
        ChatRecord r = record("g1", 0, "team hello", PEER, 0, 1000);
        // Source type 1 and the team id are set on the record and upDbMsg stores the change, so it
        // is read back as part of the team's history.
        r.setSourceType(1);
        r.setTeamId(TEAM);
        ChatRecordDBHelper.me().upDbMsg(r);
        chatWith(ChatMsg.getBeanToMsgChat(team()));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("team hello", ((TextView) row(0).findViewById(R.id.rxMsg)).getText().toString());
        GeneralTopView top = act.findViewById(R.id.topView);
        assertEquals("Team", ((TextView) act.findViewById(R.id.topView).findViewById(R.id.centerTv)).getText().toString());
        // The count text beside the title comes from the top view's getNameOrg field.
        assertEquals("(3)", top.getNameOrg().getText().toString());
    }

    @Test
    public void pullingDownAtTheTopLoadsTheOlderPage() {
        history(35);
        chatWith(ChatMsg.getBeanToMsgChat(peer));
        list.scrollToPosition(0);
        idle(100);
        // The pull-down gesture ends in the layout's refresh callback (its spinner animates only as the
        // screen is drawn, which Robolectric does not do).
        SwipeRefreshLayout swipe = act.findViewById(R.id.swipeData);
        // ReflectionHelpers reads SwipeRefreshLayout's private listener field by that name, so the
        // test fires the same callback the gesture would.
        SwipeRefreshLayout.OnRefreshListener pulled = ReflectionHelpers.getField(swipe, "mListener");
        pulled.onRefresh();
        idle(200);
        // 35 = 30 already shown + 5 older ones, now placed at the top, so row 0 holds the oldest,
        // "hello 0".
        assertEquals(35, list.getAdapter().getItemCount());
        assertEquals("hello 0", ((TextView) row(0).findViewById(R.id.rxMsg)).getText().toString());
    }

    @Test
    public void unreadAndNewMessageTips() throws Exception {
        history(30);
        ChatMsg chat = ChatMsg.getBeanToMsgChat(peer);
        // The unread count is set on the ChatMsg before launch; the tip shows it formatted into
        // R.string.chat_unread_tip.
        chat.setUnReadNum(20);
        chatWith(chat);
        View unreadTip = act.findViewById(R.id.chat_unread_msg_count_tip);
        assertEquals(View.VISIBLE, unreadTip.getVisibility());
        assertEquals(act.getString(R.string.chat_unread_tip, "20"),
                ((TextView) act.findViewById(R.id.chat_unread_msg_count_tip_value)).getText().toString());
        // Tapping the unread tip hides it, checked after the 300 ms idle.
        unreadTip.performClick();
        idle(300);
        assertEquals(View.GONE, unreadTip.getVisibility());

        ImServerStub server = s.online().server;
        // Scrolling to the top moves away from the newest row, so an arriving message raises the
        // new-message tip instead of simply showing at the bottom.
        list.scrollToPosition(0);
        idle(100);
        server.sendText(PEER, ME, "while you read");
        View newTip = act.findViewById(R.id.chat_new_msg_count_tip);
        // The message reaches the screen asynchronously through the server stub, so the test polls
        // for up to 5 s instead of idling a fixed time.
        waitFor(5000, () -> newTip.getVisibility() == View.VISIBLE);
        assertEquals(act.getString(R.string.chat_new_tip, "1"),
                ((TextView) act.findViewById(R.id.chat_new_msg_count_tip_value)).getText().toString());
        newTip.performClick();
        idle(300);
        assertEquals(View.GONE, newTip.getVisibility());
    }

    @Test
    public void aMessageFromTheServerShowsOnceEvenWhenDeliveredAgain() throws Exception {
        ImServerStub server = s.online().server;
        history(2);
        chatWith(ChatMsg.getBeanToMsgChat(peer));
        String msgId = server.sendText(PEER, ME, "live one");
        // Two history rows plus the live one make 3, and the live one lands at row 2.
        waitFor(5000, () -> list.getAdapter().getItemCount() == 3);
        assertEquals("live one", ((TextView) row(2).findViewById(R.id.rxMsg)).getText().toString());

        // The stored copy of the same message is pushed through MsgManager's ADDMSG path again;
        // the count must stay 3, so a repeated message id adds no second row.
        MsgManager.sendUserChatMsg(ChatRecordDBHelper.me().getDbMsgMsgId(msgId), MsgManager.ADDMSG);
        idle(200);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void sendsTextToThePeer() throws Exception {
        ImServerStub server = s.online().server;
        // Counting the stub's messages first lets the wait below detect only what this test sends.
        int before = server.personalMessages().size();
        chatWith(ChatMsg.getBeanToMsgChat(peer));
        send("hi there");
        waitFor(5000, () -> server.personalMessages().size() > before);
        ImProto.PERSONAGE_MSG sent = server.personalMessages().get(server.personalMessages().size() - 1);
        assertEquals(PEER, sent.getRecverId());
        assertEquals("hi there", ImProto.Text_MSG.parseFrom(sent.getMsg()).getContext());
        assertEquals("", ekBar().getEtChat().getText().toString());
        // No history was stored, so the sent message is the only row.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void longPressCopiesAndDeletes() {
        history(2);
        chatWith(ChatMsg.getBeanToMsgChat(peer));
        // Both menu calls use row 1 ("hello 1"); menu clears Jutils.lastClick each time, so the
        // second long press is not merged with the first.
        menu(1, R.id.rxMsg, act.getString(R.string.string_copy));
        ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello 1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menu(1, R.id.rxMsg, act.getString(R.string.string_delete));
        assertEquals(1, list.getAdapter().getItemCount());
        // Delete removes both the row and the stored record with id h1.
        assertNull(ChatRecordDBHelper.me().getDbMsgMsgId("h1"));
    }

    private static Group team() {
        // TEAM is turned into a string because the group lookup takes the id as text.
        return GroupDBHelper.me().getDbBeanGroup("" + TEAM);
    }

    /** Types "@" and picks the member named in the picker the chat opens. */
    private void mention(String name) {
        // Appending "@" to the field is enough to make the chat start the member picker, whose
        // intent carries the team id under "ChooseTipMen".
        ekBar().getEtChat().getText().append("@");
        Intent picker = AppRun.nextStarted();
        assertEquals("" + TEAM, picker.getStringExtra("ChooseTipMen"));
        // The captured intent is started by hand, so the picker's picks return to the chat screen
        // still held in act.
        ChooseTipMen choose = ImSession.start(ChooseTipMen.class, picker);
        idle(300);
        RecyclerView members = ((LatterRecyclerView) choose.findViewById(R.id.latter_recycler_view)).getGrouprecyclerview();
        RecyclerView.Adapter a = members.getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            // Each view holder is created and bound directly through the adapter, so every member
            // can be checked without the list laying out or scrolling.
            RecyclerView.ViewHolder h = a.createViewHolder(members, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            TextView tv = h.itemView.findViewById(R.id.tv_name);
            // Items whose layout has no tv_name view are skipped; only an exact name match is
            // clicked.
            if (tv != null && name.equals(tv.getText().toString())) {
                h.itemView.findViewById(R.id.cl_root).performClick();
                idle(100);
                return;
            }
        }
        throw new AssertionError("no member " + name);
    }

    @Test
    public void mentionsAMemberAndAllMembersInAGroup() throws Exception {
        ImServerStub server = s.online().server;
        chatWith(ChatMsg.getBeanToMsgChat(team()));
        mention("Other Person");
        mention(act.getString(R.string.choose_tip_men_all));
        String typed = ekBar().getEtChat().getText().toString();
        // Each pick adds "@name " with a trailing space, so two picks give "@Other Person @<all>
        // ".
        assertEquals("@Other Person @" + act.getString(R.string.choose_tip_men_all) + " ", typed);
        int before = server.teamMessages().size();
        ekBar().getBtnSend().performClick();
        waitFor(5000, () -> server.teamMessages().size() > before);
        ImProto.TEAM_MSG sent = server.teamMessages().get(server.teamMessages().size() - 1);
        // A message with mentions goes out as TIP_MSG, and its Tip_Msg body carries the named
        // member's id in tipId.
        assertEquals(ImCmd.IM_MSG_TYPE.TIP_MSG, sent.getMsgType());
        ImProto.Tip_Msg tip = ImProto.Tip_Msg.parseFrom(sent.getMsg());
        assertEquals("" + OTHER, tip.getTipId());
        assertEquals(0, tip.getTipType());   // all members
    }

    @Test
    public void repliesToAMessageAndJumpsToTheQuotedOne() throws Exception {
        ImServerStub server = s.online().server;
        history(40);
        // With a time of 5000, r1 is newer than every h0–h39 (times 1000–1039). It quotes h0
        // through setOtherMsg and becomes row 29 of the first page.
        ChatRecord reply = record("r1", 9, "about the first", PEER, ME, 5000);
        reply.setOtherMsg("h0");
        ChatRecordDBHelper.me().upDbMsg(reply);
        chatWith(ChatMsg.getBeanToMsgChat(peer));
        row(29).findViewById(R.id.chat_rx_reply).performClick();
        // Jumping to the quoted h0 has to load the older rows, so the list grows to all 41 (40
        // history + the reply) and scrolls so that h0 is first visible.
        waitFor(5000, () -> list.getAdapter().getItemCount() == 41);
        idle(200);
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

        // After the jump, row 1 is h1, so the reply sent next must name h1 as its quoted message.
        menu(1, R.id.rxMsg, act.getString(R.string.string_reply));
        int before = server.personalMessages().size();
        send("my answer");
        waitFor(5000, () -> server.personalMessages().size() > before);
        ImProto.PERSONAGE_MSG sent = server.personalMessages().get(server.personalMessages().size() - 1);
        // A reply is sent as REPLY_MSG whose ReplyMsgInfo body holds both the quoted id and the
        // new text.
        assertEquals(ImCmd.IM_MSG_TYPE.REPLY_MSG, sent.getMsgType());
        ImProto.ReplyMsgInfo info = ImProto.ReplyMsgInfo.parseFrom(sent.getMsg());
        assertEquals("h1", info.getReplyMsgId());
        assertEquals("my answer", info.getContext());
    }

    @Test
    public void recallsOwnTextAndOffersItBackForEditing() throws Exception {
        ImServerStub server = s.online().server;
        chatWith(ChatMsg.getBeanToMsgChat(peer));
        int before = server.personalMessages().size();
        send("oops");
        waitFor(5000, () -> server.personalMessages().size() > before);
        // The extra idle lets the sent row settle before its long press. Own messages carry their
        // text in sendMsg, not rxMsg.
        idle(300);
        menu(0, R.id.sendMsg, act.getString(R.string.string_back));
        waitFor(5000, () -> {
            // The holder can be null until the list lays out again, and tvEdit may be absent from
            // the row layout, so both are checked before reading visibility.
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(0);
            return h != null && h.itemView.findViewById(R.id.tvEdit) != null && h.itemView.findViewById(R.id.tvEdit).getVisibility() == View.VISIBLE;
        });
        // The last personal message the server received must be the recall itself.
        ImProto.PERSONAGE_MSG recall = server.personalMessages().get(server.personalMessages().size() - 1);
        assertEquals(ImCmd.IM_MSG_TYPE.RECALL_MSG, recall.getMsgType());
        row(0).findViewById(R.id.tvEdit).performClick();
        // Tapping the edit link puts the recalled text back into the input field.
        assertEquals("oops", ekBar().getEtChat().getText().toString());
    }

    @Test
    public void forwardsAndSavesAReceivedFile() throws Exception {
        // the peer put the file on the document cloud and sent its address
        GatewayStub.shared();
        RequestBody upload = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("modelName", "imwav_msg")
                .addFormDataPart("files", "report.txt", RequestBody.create("quarterly numbers".getBytes(), MediaType.get("text/plain")))
                .build();
        // The upload goes through the shared gateway stub; the aiUrl of the first item in its
        // "data" array becomes the file record's source URL.
        String url;
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url("http://gateway.example:9099" + GatewayStub.UPLOAD_FILE).post(upload).build()).execute()) {
            url = new JSONObject(response.body().string()).getJSONArray("data").getJSONObject(0).getString("aiUrl");
        }
        // Stored as a message from PEER with the uploaded URL, so saving it has to download that
        // exact content.
        ChatRecord file = record("f1", 4, "report.txt", PEER, ME, 1000);
        file.setSourceUrl(url);
        file.setMediaTime(17);
        ChatRecordDBHelper.me().upDbMsg(file);
        chatWith(ChatMsg.getBeanToMsgChat(peer));

        menu(0, R.id.rxLayout, act.getString(R.string.string_save));
        // Saving runs asynchronously; it is done once the stored record has a local path, whose
        // file must hold the uploaded bytes.
        waitFor(5000, () -> ChatRecordDBHelper.me().getDbMsgMsgId("f1").getLocalUrl() != null);
        File saved = new File(ChatRecordDBHelper.me().getDbMsgMsgId("f1").getLocalUrl());
        assertEquals("quarterly numbers", new String(Files.readAllBytes(saved.toPath())));

        menu(0, R.id.rxLayout, act.getString(R.string.string_tranismit));
        Intent forward = AppRun.nextStarted();
        assertEquals(TranMitChat.class.getName(), forward.getComponent().getClassName());
        // The forward screen receives the chosen records as a parcelable list under "TranMitChat",
        // with f1 first.
        ArrayList<ChatRecord> picked = forward.getParcelableArrayListExtra("TranMitChat");
        assertEquals("f1", picked.get(0).getMsgId());
    }

    @Test
    public void aChatOpenedFromInsideAChatKeepsItsRowsWhenTheOldOneCloses() throws Exception {
        ImServerStub server = s.online().server;
        history(2);
        chatWith(ChatMsg.getBeanToMsgChat(peer));
        row(1).findViewById(R.id.rxIcon).performClick();      // the peer's profile
        USerInfoAct profile = ImSession.start(USerInfoAct.class, AppRun.nextStarted());
        profile.findViewById(R.id.tvMsgSend).performClick();  // "send message": a new chat screen, the old one finishes
        // The newly started chat replaces act, and list is read again on the next line, so send()
        // and row counts target the new screen.
        act = ImSession.start(USerChatAct.class, AppRun.nextStarted());
        idle(300);
        list = act.findViewById(R.id.chatlistview);

        int before = server.personalMessages().size();
        send("to the other");
        waitFor(5000, () -> server.personalMessages().size() > before);
        assertEquals(PEER, server.personalMessages().get(server.personalMessages().size() - 1).getRecverId());
        // 3 = the 2 history rows + the message just sent: the new screen loaded the same
        // conversation's history.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void recallIsOfferedOnlyForOwnMessagesWithinTwoMinutes() {
        // Times are relative to now: 3 minutes ago, 30 seconds ago and now. Rows 0, 1 and 2 follow
        // that order.
        record("old", 0, "sent long ago", ME, PEER, UtilsTime.getSystemTime() - 3 * 60 * 1000);
        record("new", 0, "sent just now", ME, PEER, UtilsTime.getSystemTime() - 30 * 1000);
        record("in", 0, "received now", PEER, ME, UtilsTime.getSystemTime());
        chatWith(ChatMsg.getBeanToMsgChat(peer));
        String recall = act.getString(R.string.string_back);
        // Recall is absent for the 3-minute-old own message, present for the 30-second-old one,
        // and absent for the received one, which uses rxMsg.
        assertFalse(menuItems(0, R.id.sendMsg).contains(recall));
        assertTrue(menuItems(1, R.id.sendMsg).contains(recall));
        assertFalse(menuItems(2, R.id.rxMsg).contains(recall));
    }

    @Test
    public void nothingIsSentToAGroupThisUserIsNoLongerIn() throws Exception {
        ImServerStub server = s.online().server;
        int before = server.teamMessages().size();
        // The group is built in memory only, so the chat opens for a team the local groups no
        // longer contain.
        Group gone = new Group("9002", "Old team", "", "7002", "7002");   // not in the local groups any more
        chatWith(ChatMsg.getBeanToMsgChat(gone));
        send("anyone?");
        idle(500);
        // After a 500 ms wait the server has no new team message and the list shows no row for the
        // attempt.
        assertEquals(before, server.teamMessages().size());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * Same long-press steps as menu, but it collects every item's text instead of clicking one.
     */
    private List<String> menuItems(int position, int msgView) {
        ReflectionHelpers.setStaticField(Jutils.class, "lastClick", 0L);   // presses more than 2 s apart (closer ones count once)
        row(position).findViewById(msgView).performLongClick();
        idle(100);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) popup.getContentView();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) texts.add(((TextView) items.getChildAt(i)).getText().toString());
        // The popup is dismissed before returning, so the screen has no open menu when the next
        // row is long-pressed.
        popup.dismiss();
        idle(100);
        return texts;
    }
}
