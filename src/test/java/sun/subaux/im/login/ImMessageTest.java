package sun.subaux.im.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sun.subaux.im.login.ImConnectionTest.await;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.protobuf.ByteString;
import com.selvino.proto.ImCmd;
import com.selvino.proto.ImProto;
import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import stubs.imserver.ImServerStub;
import sun.recover.bean.EventBean;
import sun.recover.im.SunApp;
import sun.recover.im.act.CommenSet;
import sun.recover.im.chat.ChatMsgSend;
import sun.recover.im.chat.manager.MsgManager;
import sun.recover.im.dblib.ChatMsgDBHelper;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.DBManager;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.User;
import sun.recover.manager.IMRealmManager;
import sun.recover.manager.USerUtils;
import sun.recover.service.ServiceHandler;
import sun.recover.service.TcpService;
import sun.socketlib.EasySocket;
import sun.subaux.im.usermanager.MeUtils;

import sun.recover.im.AppRun;

/** Messages and notifications through the IM connection that TcpService opens. */
@RunWith(AppTestRunner.class)
public class ImMessageTest {
    private static final long ME = 7101, BOB = 7102, CAROL = 7103, DAN = 7104, TEAM = 7190, OTHER_TEAM = 7191;
    private Application app;
    private ImServerStub server;
    private ServiceController<TcpService> service;
    private final List<EventBean> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        SunApp.CUR_PROCESS_ID = 0;
        app = RuntimeEnvironment.getApplication();
        server = ImServerStub.shared();
        server.addAccount("me", "pw", ME);
        server.createTeam(TEAM, "Team", ME, BOB, CAROL);
        server.createTeam(OTHER_TEAM, "Other", ME, BOB);
        MeUtils.setId(ME);
        USerUtils.setLoginStatus(false);
        DBManager.getInstance().clearDaoSession();
        IMRealmManager.get().init("me");
        UserDBHelper.me().saveUserList(Arrays.asList(user(ME, "Me"), user(BOB, "Bob"), user(CAROL, "Carol"), user(DAN, "Dan")));
        GroupDBHelper.me().addBeanGroup(new Group("" + TEAM, "Team", "http://a/t.png", "" + BOB, ME + "," + BOB + "," + CAROL));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (service != null) service.destroy();
        EasySocket.getInstance().destroyConnection();
        AppRun.releaseStoppedDispatchers();
    }

    @Subscribe
    public void onEvent(EventBean event) {
        events.add(event);
    }

    private static User user(long id, String name) {
        User u = new User();
        u.setUserId("" + id);
        u.setRealName(name);
        u.setAvatar("http://a/" + id + ".png");
        return u;
    }

    /** Starts the IM service as after the password login and waits until it is logged in. */
    private void login() throws InterruptedException {
        USerUtils.setLoginName("me");
        USerUtils.setLoginPass("pw");
        ServiceHandler.me().startService(app, TcpService.SOCKET_CONNECT_START_LOGIN, null);
        Intent intent = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(TcpService.class, intent).create().startCommand(0, 1);
        await("login", 10000, () -> USerUtils.getLoginStatus() && server.isOnline(ME));
    }

    /** A screen that was shown and then left: the app runs in the background. */
    private void inBackground() {
        Robolectric.buildActivity(CommenSet.class).setup().pause().stop();
    }

    private ChatRecord awaitRecord(String msgId) throws InterruptedException {
        await("record " + msgId, 10000, () -> ChatRecordDBHelper.me().getDbMsgMsgId(msgId) != null);
        return ChatRecordDBHelper.me().getDbMsgMsgId(msgId);
    }

    private List<EventBean.MessageEvent> newMessageEvents(String uniqueId) {
        return events.stream().filter(e -> e instanceof EventBean.MessageEvent).map(e -> (EventBean.MessageEvent) e)
                .filter(e -> e.getStatus() == EventBean.MessageEvent.NEW && uniqueId.equals(e.getChatMsg().getUniqueId()))
                .collect(Collectors.toList());
    }

    private long broadcasts(String action) {
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).count();
    }

    private int notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    private ChatRecord sendText(String text, long to, int sourceType) {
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
        login();
        int keptForBob = server.keptFor(BOB), keptForCarol = server.keptFor(CAROL);

        ChatRecord one = sendText("hello bob", BOB, 0);
        ChatRecord group = sendText("hello team", TEAM, 1);

        await("both acks", 10000, () -> ChatRecordDBHelper.me().getDbMsgMsgId(one.getMsgId()).getMsgSendStatus() == 1
                && ChatRecordDBHelper.me().getDbMsgMsgId(group.getMsgId()).getMsgSendStatus() == 1);
        ImProto.PERSONAGE_MSG sent = server.personalMessages().get(server.personalMessages().size() - 1);
        assertEquals(ME, sent.getSenderId());
        assertEquals(BOB, sent.getRecverId());
        assertEquals("hello bob", ImProto.Text_MSG.parseFrom(sent.getMsg()).getContext());
        assertEquals("hello team", ImProto.Text_MSG.parseFrom(server.teamMessages().get(server.teamMessages().size() - 1).getMsg()).getContext());
        assertEquals(keptForBob + 2, server.keptFor(BOB));     // Bob is offline: both wait for him
        assertEquals(keptForCarol + 1, server.keptFor(CAROL));
        Thread.sleep(10500);                       // past the request timeout: no late failure overrides the acks
        assertEquals(1, ChatRecordDBHelper.me().getDbMsgMsgId(one.getMsgId()).getMsgSendStatus());
        assertEquals(1, ChatRecordDBHelper.me().getDbMsgMsgId(group.getMsgId()).getMsgSendStatus());
    }

    @Test
    public void aMessageWithoutAnswerIsMarkedFailed() throws Exception {
        login();
        server.dropConnections();
        await("the drop", 10000, () -> EasySocket.getInstance().getConnect().getConnectionStatus() != 2);

        ChatRecord one = sendText("lost", BOB, 0);

        await("the failure", 15000, () -> ChatRecordDBHelper.me().getDbMsgMsgId(one.getMsgId()).getMsgSendStatus() == -1);
    }

    @Test
    public void aLiveMessageIsStoredOnceAnnouncedAndNotifiedInTheBackground() throws Exception {
        inBackground();
        login();

        String msgId = server.sendText(BOB, ME, "hi me");
        ChatRecord record = awaitRecord(msgId);
        assertEquals("hi me", record.getMsg());
        assertEquals(1, record.getType());
        await("the event", 5000, () -> newMessageEvents(BOB + "" + ME).size() == 1);
        EventBean.MessageEvent event = newMessageEvents(BOB + "" + ME).get(0);
        assertTrue(event.isAddUnread());
        assertEquals("hi me", event.getChatMsg().getContent());
        assertEquals("Bob", event.getChatMsg().getName());
        assertEquals(1, broadcasts(MsgManager.ADDMSG));
        await("the notification", 5000, () -> notifications() == 1);

        server.redeliver(msgId);
        await("the repeat's ack", 5000, () -> server.keptFor(ME) == 0);
        Thread.sleep(300);
        assertEquals(1, ChatRecordDBHelper.me().getListDbMsg(msgId).size());
        assertEquals(1, newMessageEvents(BOB + "" + ME).size());
        assertEquals(1, notifications());
    }

    @Test
    public void aLiveGroupMessageIsStoredAndAGroupNotStoredIsDropped() throws Exception {
        login();

        String dropped = server.sendTeamText(BOB, OTHER_TEAM, "not here");
        String kept = server.sendTeamText(BOB, TEAM, "hi team");

        ChatRecord record = awaitRecord(kept);
        assertEquals(TEAM, record.getTeamId());
        assertEquals(1, record.getSourceType());
        await("the event", 5000, () -> newMessageEvents(TEAM + "" + ME).size() == 1);
        assertEquals("Bob", newMessageEvents(TEAM + "" + ME).get(0).getChatMsg().getTagName());
        assertEquals(0, server.keptFor(ME));                        // both acknowledged
        assertNull(ChatRecordDBHelper.me().getDbMsgMsgId(dropped));
    }

    @Test
    public void offlineMessagesArriveAfterLoginWithTheUnreadCounts() throws Exception {
        String one = server.sendText(BOB, ME, "while away 1");
        String two = server.sendText(BOB, ME, "while away 2");
        String group = server.sendTeamText(CAROL, TEAM, "team while away");

        login();

        awaitRecord(one);
        awaitRecord(two);
        awaitRecord(group);
        await("the conversations", 5000, () -> ChatMsgDBHelper.me().getMsgChatId(TEAM + "" + ME) != null);
        ChatMsg chat = ChatMsgDBHelper.me().getMsgChatId(BOB + "" + ME);
        assertEquals(2, chat.getUnReadNum());
        assertEquals("while away 2", chat.getContent());
        assertEquals(1, ChatMsgDBHelper.me().getMsgChatId(TEAM + "" + ME).getUnReadNum());
        assertEquals(0, server.keptFor(ME));
    }

    @Test
    public void recallMentionAndForwardedMessagesAreBuiltAsTheCodeBuildsThem() throws Exception {
        login();

        String original = server.sendText(BOB, ME, "oops");
        awaitRecord(original);
        String recall = server.sendMessage(BOB, ME, ImCmd.IM_MSG_TYPE.RECALL_MSG,
                ImProto.Recall_MSG.newBuilder().setMsgId(original).build().toByteString());
        ChatRecord recalled = awaitRecord(recall);
        assertEquals(ImCmd.IM_MSG_TYPE.RECALL_MSG.getNumber(), recalled.getMsgType());
        assertEquals(app.getString(R.string.chat_other_recall_tip, "Bob"), recalled.getMsg());

        String tip = server.sendTeamMessage(BOB, TEAM, ImCmd.IM_MSG_TYPE.TIP_MSG,
                ImProto.Tip_Msg.newBuilder().setTipText("@Me look").setTipId("" + ME).setTipType(1).build().toByteString());
        assertEquals("@Me look", awaitRecord(tip).getMsg());
        await("the tip event", 5000, () -> newMessageEvents(TEAM + "" + ME).size() == 1);
        assertEquals(1, newMessageEvents(TEAM + "" + ME).get(0).getChatMsg().getIsAtMe());
        assertEquals(0, newMessageEvents(TEAM + "" + ME).get(0).getChatMsg().getIsAtAll());

        ImProto.Multi_Msg multi = ImProto.Multi_Msg.newBuilder().setSessionType(0)
                .addSubjects(ImProto.MsgSubject.newBuilder().setUserId(BOB).setUserName("Bob")
                        .setType(ImCmd.IM_MSG_TYPE.TEXT_MSG).setMsg(text("first")))
                .addSubjects(ImProto.MsgSubject.newBuilder().setUserId(CAROL).setUserName("Carol")
                        .setType(ImCmd.IM_MSG_TYPE.TEXT_MSG).setMsg(text("second")))
                .build();
        ChatRecord forwarded = awaitRecord(server.sendMessage(BOB, ME, ImCmd.IM_MSG_TYPE.MULTI_MSG, multi.toByteString()));
        assertEquals("Bob:first\nCarol:second", forwarded.getMsg());
        assertEquals(app.getString(R.string.chat_history_and, "Me", "Bob"), forwarded.getExtendMsg());
        assertEquals(2, forwarded.getOtherMsg().split(",").length);
    }

    @Test
    public void personalNotificationsChangeTheAvatarAndShowAppNotices() throws Exception {
        inBackground();
        login();

        server.notifyAvatarChanged(BOB, ME, "http://a/new.png");
        await("the avatar", 10000, () -> "http://a/new.png".equals(UserDBHelper.me().getUSer("" + ME).getAvatar()));

        String notice = server.notifyApp(1000, ME, "open", "en", "Title", "Body");
        ChatRecord record = awaitRecord(notice);
        assertEquals(2, record.getSourceType());
        assertEquals(1001, record.getMsgType());
        await("the notice's notification", 5000, () -> notifications() == 1);
    }

    @Test
    public void teamNotificationsChangeTheStoredGroup() throws Exception {
        login();

        ChatRecord added = awaitRecord(server.addTeamMembers(BOB, TEAM, DAN));
        assertEquals("Bob" + app.getString(R.string.invited_join_group_chat_by_other, "Dan"), added.getMsg());
        assertTrue(GroupDBHelper.me().getDbBeanGroup("" + TEAM).getUserIds().endsWith(",7104"));

        ChatRecord removed = awaitRecord(server.removeTeamMembers(BOB, TEAM, CAROL));
        assertEquals(app.getString(R.string.other_exit_group, "Carol"), removed.getMsg());
        assertTrue(!Arrays.asList(GroupDBHelper.me().getDbBeanGroup("" + TEAM).getUserIds().split(",")).contains("" + CAROL));

        ChatRecord renamed = awaitRecord(server.renameTeam(BOB, TEAM, "New name"));
        assertEquals("Bob" + app.getString(R.string.string_alert_group_name2) + "'New name'", renamed.getMsg());
        assertEquals("New name", GroupDBHelper.me().getDbBeanGroup("" + TEAM).getName());

        ChatRecord meeting = awaitRecord(server.startTeamMeeting(BOB, TEAM, "m-1", true, ME, BOB));
        assertEquals("Bob" + app.getString(R.string.string_start_video_meeting), meeting.getMsg());

        String removeMe = server.removeTeamMembers(BOB, TEAM, ME);
        await("the group's removal", 10000, () -> GroupDBHelper.me().getDbBeanGroup("" + TEAM) == null);
        assertNull(ChatRecordDBHelper.me().getDbMsgMsgId(removeMe));
    }
}
