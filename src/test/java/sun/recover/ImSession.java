package sun.recover;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubs.imgateway.ImGatewayStub;
import stubs.imserver.ImServerStub;
import sun.recover.bean.EventBean;
import sun.recover.im.AppRun;
import sun.recover.im.SunApp;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.controls.LoginControl;
import sun.recover.im.dblib.ChatMsgDBHelper;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.DBManager;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.User;
import sun.recover.manager.AppComConfig;
import sun.recover.manager.USerUtils;
import sun.recover.module.BaseStack;
import sun.recover.service.ServiceHandler;
import sun.recover.service.TcpService;
import sun.recover.utils.Jutils;
import sun.subaux.im.usermanager.MeUtils;

/**
 * The IM tests' fixture: this user (ME) signed in as the login leaves it, with a peer, another user
 * and their team in the local database and at the stand-ins (a fresh IM server each test); the IM
 * login through the app's TcpService ({@link #online}); what the app posts on its EventBus; screens
 * started as Android starts them ({@link AppRun}), closed with the services by {@link #close}; and
 * running the main looper while the app's threads work.
 */
public final class ImSession {
    public static final long ME = 7001, PEER = 7002, OTHER = 7003, TEAM = 7100;

    public final ImServerStub server;
    public final ImGatewayStub gateway;
    public final List<EventBean> events = new CopyOnWriteArrayList<>();

    /** Signed in as the login leaves it; the IM login follows with {@link #online}. */
    public ImSession() throws IOException {
        SunApp.CUR_PROCESS_ID = 0;
        BaseStack.baseStack = null;
        // a fresh start: Robolectric's clock starts again for each test, so an earlier test's last
        // press would count as a repeat, and its refused logins as retries
        ReflectionHelpers.setStaticField(Jutils.class, "lastClick", 0L);
        // and FileProvider keeps the folders it found first, while each test has folders of its own
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        LoginControl.me().resetLoginRetryCount();
        AppComConfig.get().clear();
        MeUtils.setId(ME);
        MeUtils.setFullName("Me Myself");
        USerUtils.setLoginStatus(false);   // until the IM login
        USerUtils.setLoginName("E" + ME);
        USerUtils.setLoginPass("pw");
        DBManager.getInstance().clearDaoSession();
        server = ImServerStub.shared();
        gateway = ImGatewayStub.shared();
        server.addAccount("E" + ME, "pw", ME);
        server.createTeam(TEAM, "Team", ME, PEER, OTHER);
        String[] names = {"Me Myself", "Peer Person", "Other Person"};
        for (int i = 0; i < 3; i++) {
            user(ME + i, names[i]);
            gateway.addEmployee("" + (ME + i), "E" + (ME + i), names[i], "d1", 1);
        }
        Group g = new Group();
        g.setPk("" + TEAM);
        g.setName("Team");
        g.setUserIds(ME + "," + PEER + "," + OTHER);
        GroupDBHelper.me().addBeanGroup(g);
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(EventBean event) {
        events.add(event);
    }

    /** The IM login as the app starts it after the password login: TcpService, run as Android runs it. */
    public void startLogin() {
        ServiceHandler.me().startService(SunApp.sunApp, TcpService.SOCKET_CONNECT_START_LOGIN, null);
        AppRun.runStartedServices();
    }

    /**
     * Logs in to IM and waits until the server has the session and the app its tokens (which the IM gateway takes
     * too), and the server has answered the chat list the login asks for (a later answer would carry the test's
     * first messages and replace the conversations they updated), and the app has had the end of the offline
     * messages it asks for a second after the login (a later round would send a test's message again before the
     * app acknowledged it, and the conversation list would be read again over its unread count).
     */
    public ImSession online() {
        startLogin();
        waitFor(15_000, () -> server.isOnline(ME) && USerUtils.getLoginStatus() && server.chatListAnswered(ME)
                && server.accessToken(ME) != null && server.accessToken(ME).equals(USerUtils.getToken())
                && events.stream().anyMatch(e -> e instanceof EventBean.GetOfflineMsgRefreshUIEvent));
        return this;
    }

    /** Ends the test's process (its services stop, its screens close); the IM server goes with it. */
    public void close() {
        AppRun.endProcess();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        server.stop();
    }

    /** A user of the company in the local database (the department may be null). */
    public static User user(long id, String name, String departmentId, String departmentName) {
        User u = new User();
        u.setId(id);
        u.setUserId("" + id);
        u.setRealName(name);
        u.setJobNumber("E" + id);
        u.setDepartmentId(departmentId);
        u.setDepartmentName(departmentName);
        u.setEmail(name.toLowerCase().replace(' ', '.') + "@corp.example");
        UserDBHelper.me().saveUserList(Collections.singletonList(u));
        return u;
    }

    public static User user(long id, String name) {
        return user(id, name, null, null);
    }

    /** A conversation with a user (sourceType 0) or a group (1), as the conversation list holds it. */
    public static ChatMsg chat(long id, int sourceType, String name, long time) {
        ChatMsg c = new ChatMsg();
        c.setSendId("" + id);
        c.setSourceType(sourceType);
        c.setName(name);
        c.setMyId("" + ME);
        c.setTime(time);
        c.setUniqueId(id + "" + ME);
        return c;
    }

    /** The conversation list: the peer's (the newest) and the team's. */
    public static void chats() {
        ChatMsgDBHelper.me().upAddMsgChat(chat(PEER, 0, "Peer Person", 2000));
        ChatMsgDBHelper.me().upAddMsgChat(chat(TEAM, 1, "Team", 1000));
    }

    /** A stored and sent record of a conversation with a user (type 0 sent by this user, 1 received). */
    public static ChatRecord record(String msgId, int msgType, String msg, long from, long to, long time) {
        ChatRecord r = new ChatRecord();
        r.setMsgId(msgId);
        r.setMsgType(msgType);
        r.setMsg(msg);
        r.setSendId(from);
        r.setReceiId(to);
        r.setSourceType(0);
        r.setTime(time);
        r.setType(from == ME ? 0 : 1);
        r.setMsgSendStatus(1);
        ChatRecordDBHelper.me().upDbMsg(r);
        return r;
    }

    public static ChatRecord record(String msgId, int msgType, String msg, long from, long to) {
        return record(msgId, msgType, msg, from, to, System.currentTimeMillis());
    }

    /** Starts the screen as Android does ({@link AppRun#launch}) and runs what it posted. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T screen = AppRun.launch(cls, intent);
        idle();
        return screen;
    }

    public static USerChatAct startChat(ChatMsg chat) {
        return start(USerChatAct.class, new Intent(SunApp.sunApp, USerChatAct.class).putExtra("USerChatAct", chat));
    }

    /** Taps the view of the given id in the dialog now showing. */
    public static void tapInDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog showing", d != null && d.isShowing());
        d.findViewById(id).performClick();
        idle();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        AppRun.idle(0);
    }

    /** Lets the time pass: the main looper runs with its clock while the app's threads work. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            AppRun.idle(20);
            AppRun.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Lets the time pass until the condition holds (the app's threads post their results to the main looper). */
    public static void waitFor(long timeoutMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle(20);
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        waitFor(10_000, condition);
    }

    /** The row at the position of a list, scrolled into view and laid out (null while it is not). */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppRun.idle(40);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The row of a list (the selector's, a department's, a group's) that shows the name, once it is there. */
    public static View row(ListView list, String name) {
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() && found[0] == null; i++) {
                View v = list.getAdapter().getView(i, null, list);
                if (texts(v).contains(name)) found[0] = v;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The texts of every row of a list, each row scrolled into view. */
    public static List<String> rowTexts(RecyclerView list) {
        List<String> all = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) all.addAll(texts(row(list, i)));
        return all;
    }

    /** The texts of the TextViews under root, depth first. */
    public static List<String> texts(View root) {
        return views(root).stream().filter(v -> v instanceof TextView)
                .map(v -> ((TextView) v).getText().toString()).collect(Collectors.toList());
    }

    /** The view under root that shows exactly this text, or null. */
    public static View withText(View root, String text) {
        return views(root).stream().filter(v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()))
                .findFirst().orElse(null);
    }

    private static List<View> views(View v) {
        List<View> all = new ArrayList<>(Collections.singletonList(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) all.addAll(views(((ViewGroup) v).getChildAt(i)));
        return all;
    }
}
