/*
 * Sends and receives chat messages and notifications over the IM connection to ImServerStub. The
 * checks cover the ChatRecord and ChatMsg tables, MessageEvent posts, broadcasts and system
 * notifications. signIn opens a session, creates OTHER_TEAM on the server only, initializes
 * IMRealmManager and registers DAN; close ends the session. A chat id here is the peer or team id
 * followed by my id as text. keptFor counts what the server still holds for a user, so it shows
 * both offline delivery and acknowledgement.
 */
package sun.subaux.im.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sun.recover.ImSession.ME;
import static sun.recover.ImSession.OTHER;
import static sun.recover.ImSession.PEER;
import static sun.recover.ImSession.TEAM;
import static sun.recover.ImSession.waitFor;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.google.protobuf.ByteString;
import com.selvino.proto.ImCmd;
import com.selvino.proto.ImProto;
import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import stubs.imserver.ImServerStub;
import sun.recover.ImSession;
import sun.recover.bean.EventBean;
import sun.recover.im.AppRun;
import sun.recover.im.SunApp;
import sun.recover.im.act.CommenSet;
import sun.recover.im.chat.ChatMsgSend;
import sun.recover.im.chat.manager.MsgManager;
import sun.recover.im.dblib.ChatMsgDBHelper;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.manager.IMRealmManager;
import sun.socketlib.EasySocket;

/** Messages and notifications through the IM connection that TcpService opens. */
@RunWith(AppTestRunner.class)
public class ImMessageTest {
    /**
     * DAN is added to TEAM in a later notification. OTHER_TEAM exists only on the server, so no
     * group for it is stored locally and its messages are dropped.
     */
    private static final long DAN = 7104, OTHER_TEAM = 7191;
    private Application app;
    private ImSession s;
    private ImServerStub server;

    @Before
    public void signIn() throws Exception {
        app = SunApp.sunApp;
        s = new ImSession();
        server = s.server;
        server.createTeam(OTHER_TEAM, "Other", ME, PEER);
        IMRealmManager.get().init("me");
        ImSession.user(DAN, "Dan");
    }

    @After
    public void close() {
        s.close();
    }

    /** A screen that was shown and then left: the app runs in the background. */
    private void inBackground() {
        // Starts CommenSet and leaves it, so the app runs in the background, where incoming
        // messages are expected to raise system notifications.
        AppRun.leave(ImSession.start(CommenSet.class, null));
    }

    private ChatRecord awaitRecord(String msgId) {
        // Polls the record table by message id until the record is stored, then reads it once more
        // to return it.
        waitFor(() -> ChatRecordDBHelper.me().getDbMsgMsgId(msgId) != null);
        return ChatRecordDBHelper.me().getDbMsgMsgId(msgId);
    }

    private List<EventBean.MessageEvent> newMessageEvents(String uniqueId) {
        // Collects the NEW MessageEvents of one chat, matched by uniqueId, so a test can check
        // that a message is announced only once.
        return s.events.stream().filter(e -> e instanceof EventBean.MessageEvent).map(e -> (EventBean.MessageEvent) e)
                .filter(e -> e.getStatus() == EventBean.MessageEvent.NEW && uniqueId.equals(e.getChatMsg().getUniqueId()))
                .collect(Collectors.toList());
    }

    private long broadcasts(String action) {
        // Counts every broadcast intent with this action that Robolectric has recorded since the
        // test began.
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).count();
    }

    private int notifications() {
        // Counts the notifications currently posted, as the NotificationManager shadow reports
        // them.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    private ChatRecord sendText(String text, long to, int sourceType) {
        // Builds the record as the chat screen does, stores it with refreshDb, then sends it with
        // sendMsgOnThread. The tests pass sourceType 0 with a user id and 1 with a team id.
        ChatRecord record = ChatMsgSend.textToDbMsg(text, "", to, sourceType, null, null, null, 0, 0L, false, 0);
        ServerTxMsg.refreshDb(record);
        ServerTxMsg.sendMsgOnThread(record);
        return record;
    }

    private static ByteString text(String s) {
        return ImProto.Text_MSG.newBuilder().setContext(s).build().toByteString();
    }

    @Test
    public void sentMessagesReachTheReceiversAndTheAckMarksThemSent() throws Exception {
        s.online();
        // Baseline counts, because the shared server may already hold messages from earlier tests.
        int keptForPeer = server.keptFor(PEER), keptForOther = server.keptFor(OTHER);

        ChatRecord one = sendText("hello peer", PEER, 0);
        ChatRecord group = sendText("hello team", TEAM, 1);

        // A send status of 1 marks a message the server has acknowledged; both messages must reach
        // it within 10 s.
        waitFor(10000, () -> ChatRecordDBHelper.me().getDbMsgMsgId(one.getMsgId()).getMsgSendStatus() == 1
                && ChatRecordDBHelper.me().getDbMsgMsgId(group.getMsgId()).getMsgSendStatus() == 1);
        ImProto.PERSONAGE_MSG sent = server.personalMessages().get(server.personalMessages().size() - 1);
        assertEquals(ME, sent.getSenderId());
        assertEquals(PEER, sent.getRecverId());
        assertEquals("hello peer", ImProto.Text_MSG.parseFrom(sent.getMsg()).getContext());
        assertEquals("hello team", ImProto.Text_MSG.parseFrom(server.teamMessages().get(server.teamMessages().size() - 1).getMsg()).getContext());
        assertEquals(keptForPeer + 2, server.keptFor(PEER));     // the peer is offline: both wait for him
        // OTHER is in TEAM only, so it gains just the team message.
        assertEquals(keptForOther + 1, server.keptFor(OTHER));
        Thread.sleep(10500);                       // past the request timeout: no late failure overrides the acks
        assertEquals(1, ChatRecordDBHelper.me().getDbMsgMsgId(one.getMsgId()).getMsgSendStatus());
        assertEquals(1, ChatRecordDBHelper.me().getDbMsgMsgId(group.getMsgId()).getMsgSendStatus());
    }

    @Test
    public void aMessageWithoutAnswerIsMarkedFailed() throws Exception {
        s.online();
        // After the drop, the wait lasts until the connection status is no longer 2, so the
        // message is sent with no answer coming.
        server.dropConnections();
        waitFor(10000, () -> EasySocket.getInstance().getConnect().getConnectionStatus() != 2);

        ChatRecord one = sendText("lost", PEER, 0);

        // A status of -1 marks the message as failed; it must be set within 15 s.
        waitFor(15000, () -> ChatRecordDBHelper.me().getDbMsgMsgId(one.getMsgId()).getMsgSendStatus() == -1);
    }

    @Test
    public void aLiveMessageIsStoredOnceAnnouncedAndNotifiedInTheBackground() throws Exception {
        inBackground();
        s.online();

        // A message from PEER must be stored as type 1 and announced by one NEW event that adds to
        // the unread count and carries the sender's display name. It must also produce one ADDMSG
        // broadcast and one notification, since the app is in the background.
        String msgId = server.sendText(PEER, ME, "hi me");
        ChatRecord record = awaitRecord(msgId);
        assertEquals("hi me", record.getMsg());
        assertEquals(1, record.getType());
        waitFor(5000, () -> newMessageEvents(PEER + "" + ME).size() == 1);
        EventBean.MessageEvent event = newMessageEvents(PEER + "" + ME).get(0);
        assertTrue(event.isAddUnread());
        assertEquals("hi me", event.getChatMsg().getContent());
        assertEquals("Peer Person", event.getChatMsg().getName());
        assertEquals(1, broadcasts(MsgManager.ADDMSG));
        waitFor(5000, () -> notifications() == 1);

        // The server redelivers the same id. Its kept count falling to 0 shows the ack; after a
        // short pause there is still one record, one event and one notification.
        server.redeliver(msgId);
        waitFor(5000, () -> server.keptFor(ME) == 0);
        Thread.sleep(300);
        assertEquals(1, ChatRecordDBHelper.me().getListDbMsg(msgId).size());
        assertEquals(1, newMessageEvents(PEER + "" + ME).size());
        assertEquals(1, notifications());
    }

    @Test
    public void aLiveGroupMessageIsStoredAndAGroupNotStoredIsDropped() throws Exception {
        s.online();

        // A message to a team not stored locally leaves no record, yet it is still acknowledged,
        // since keptFor(ME) falls to 0.
        String dropped = server.sendTeamText(PEER, OTHER_TEAM, "not here");
        String kept = server.sendTeamText(PEER, TEAM, "hi team");

        ChatRecord record = awaitRecord(kept);
        assertEquals(TEAM, record.getTeamId());
        assertEquals(1, record.getSourceType());
        waitFor(5000, () -> newMessageEvents(TEAM + "" + ME).size() == 1);
        // In a group message the sender's name is carried in tagName.
        assertEquals("Peer Person", newMessageEvents(TEAM + "" + ME).get(0).getChatMsg().getTagName());
        assertEquals(0, server.keptFor(ME));                        // both acknowledged
        assertNull(ChatRecordDBHelper.me().getDbMsgMsgId(dropped));
    }

    @Test
    public void offlineMessagesArriveAfterLoginWithTheUnreadCounts() throws Exception {
        String one = server.sendText(PEER, ME, "while away 1");
        String two = server.sendText(PEER, ME, "while away 2");
        String group = server.sendTeamText(OTHER, TEAM, "team while away");

        s.online();

        awaitRecord(one);
        awaitRecord(two);
        awaitRecord(group);
        waitFor(5000, () -> ChatMsgDBHelper.me().getMsgChatId(TEAM + "" + ME) != null);
        ChatMsg chat = ChatMsgDBHelper.me().getMsgChatId(PEER + "" + ME);
        assertEquals(2, chat.getUnReadNum());
        assertEquals("while away 2", chat.getContent());
        assertEquals(1, ChatMsgDBHelper.me().getMsgChatId(TEAM + "" + ME).getUnReadNum());
        assertEquals(0, server.keptFor(ME));
    }

    @Test
    public void recallMentionAndForwardedMessagesAreBuiltAsTheCodeBuildsThem() throws Exception {
        s.online();

        String original = server.sendText(PEER, ME, "oops");
        awaitRecord(original);
        // A recall gets a record of its own with the RECALL type and a text built from
        // chat_other_recall_tip and the sender's name.
        String recall = server.sendMessage(PEER, ME, ImCmd.IM_MSG_TYPE.RECALL_MSG,
                ImProto.Recall_MSG.newBuilder().setMsgId(original).build().toByteString());
        ChatRecord recalled = awaitRecord(recall);
        assertEquals(ImCmd.IM_MSG_TYPE.RECALL_MSG.getNumber(), recalled.getMsgType());
        assertEquals(app.getString(R.string.chat_other_recall_tip, "Peer Person"), recalled.getMsg());

        // A tip whose tipId is my id and whose tipType is 1 marks the team chat with isAtMe 1 and
        // isAtAll 0.
        String tip = server.sendTeamMessage(PEER, TEAM, ImCmd.IM_MSG_TYPE.TIP_MSG,
                ImProto.Tip_Msg.newBuilder().setTipText("@Me look").setTipId("" + ME).setTipType(1).build().toByteString());
        assertEquals("@Me look", awaitRecord(tip).getMsg());
        waitFor(5000, () -> newMessageEvents(TEAM + "" + ME).size() == 1);
        assertEquals(1, newMessageEvents(TEAM + "" + ME).get(0).getChatMsg().getIsAtMe());
        assertEquals(0, newMessageEvents(TEAM + "" + ME).get(0).getChatMsg().getIsAtAll());

        // A forwarded bundle of two texts is stored as "name:text" lines joined by newlines. Its
        // extendMsg is built from chat_history_and with my name and the sender's name, and
        // otherMsg holds two comma-separated entries.
        ImProto.Multi_Msg multi = ImProto.Multi_Msg.newBuilder().setSessionType(0)
                .addSubjects(ImProto.MsgSubject.newBuilder().setUserId(PEER).setUserName("Peer Person")
                        .setType(ImCmd.IM_MSG_TYPE.TEXT_MSG).setMsg(text("first")))
                .addSubjects(ImProto.MsgSubject.newBuilder().setUserId(OTHER).setUserName("Other Person")
                        .setType(ImCmd.IM_MSG_TYPE.TEXT_MSG).setMsg(text("second")))
                .build();
        ChatRecord forwarded = awaitRecord(server.sendMessage(PEER, ME, ImCmd.IM_MSG_TYPE.MULTI_MSG, multi.toByteString()));
        assertEquals("Peer Person:first\nOther Person:second", forwarded.getMsg());
        assertEquals(app.getString(R.string.chat_history_and, "Me Myself", "Peer Person"), forwarded.getExtendMsg());
        assertEquals(2, forwarded.getOtherMsg().split(",").length);
    }

    @Test
    public void personalNotificationsChangeTheAvatarAndShowAppNotices() throws Exception {
        inBackground();
        s.online();

        // The avatar notification must change the stored avatar of user ME to the given URL.
        server.notifyAvatarChanged(PEER, ME, "http://a/new.png");
        waitFor(10000, () -> "http://a/new.png".equals(UserDBHelper.me().getUSer("" + ME).getAvatar()));

        // The app notice must be stored with sourceType 2 and msgType 1001, and notified because
        // the app is in the background.
        String notice = server.notifyApp(1000, ME, "open", "en", "Title", "Body");
        ChatRecord record = awaitRecord(notice);
        assertEquals(2, record.getSourceType());
        assertEquals(1001, record.getMsgType());
        waitFor(5000, () -> notifications() == 1);
    }

    @Test
    public void teamNotificationsChangeTheStoredGroup() throws Exception {
        s.online();

        // An add notification stores a tip of the adder's name followed by
        // invited_join_group_chat_by_other with the added user's name, and appends DAN's id to the
        // local userIds.
        ChatRecord added = awaitRecord(server.addTeamMembers(PEER, TEAM, DAN));
        assertEquals("Peer Person" + app.getString(R.string.invited_join_group_chat_by_other, "Dan"), added.getMsg());
        assertTrue(GroupDBHelper.me().getDbBeanGroup("" + TEAM).getUserIds().endsWith(",7104"));

        // A removal stores the other_exit_group tip with the removed user's name, and drops that
        // id from the local member list.
        ChatRecord removed = awaitRecord(server.removeTeamMembers(PEER, TEAM, OTHER));
        assertEquals(app.getString(R.string.other_exit_group, "Other Person"), removed.getMsg());
        assertTrue(!Arrays.asList(GroupDBHelper.me().getDbBeanGroup("" + TEAM).getUserIds().split(",")).contains("" + OTHER));

        // A rename stores a tip with the renamer's name and the quoted new name, and updates the
        // local group name.
        ChatRecord renamed = awaitRecord(server.renameTeam(PEER, TEAM, "New name"));
        assertEquals("Peer Person" + app.getString(R.string.string_alert_group_name2) + "'New name'", renamed.getMsg());
        assertEquals("New name", GroupDBHelper.me().getDbBeanGroup("" + TEAM).getName());
        // a renamer this phone has not stored is named by the id
        ChatRecord renamedByStranger = awaitRecord(server.renameTeam(7105, TEAM, "Newer name"));
        assertEquals("7105" + app.getString(R.string.string_alert_group_name2) + "'Newer name'", renamedByStranger.getMsg());

        // A meeting start stores a tip of the starter's name followed by
        // string_start_video_meeting.
        ChatRecord meeting = awaitRecord(server.startTeamMeeting(PEER, TEAM, "m-1", true, ME, PEER));
        assertEquals("Peer Person" + app.getString(R.string.string_start_video_meeting), meeting.getMsg());

        // Removing me deletes the local group, and that notification leaves no record behind.
        String removeMe = server.removeTeamMembers(PEER, TEAM, ME);
        waitFor(10000, () -> GroupDBHelper.me().getDbBeanGroup("" + TEAM) == null);
        assertNull(ChatRecordDBHelper.me().getDbMsgMsgId(removeMe));
    }
}
