package sun.recover;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.imgateway.ImGatewayStub;
import stubs.imserver.ImServerStub;
import sun.recover.im.SunApp;
import sun.recover.im.dblib.ChatMsgDBHelper;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.DBManager;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.User;
import sun.recover.manager.USerUtils;
import sun.recover.service.TcpService;
import sun.socketlib.EasySocket;
import sun.subaux.im.usermanager.MeUtils;

/**
 * The state the media, file, forward and selector screens run in: this user (ME) signed in to the IM
 * server stand-in through the app's own TcpService, a peer, another user and a group in the local
 * database with their conversations. Screens started through {@link #start} are closed by {@link #close}.
 */
public final class ImSession {
    public static final long ME = 8101, PEER = 8102, OTHER = 8103, TEAM = 8200;

    public final ImServerStub server;
    public final ImGatewayStub gateway;
    private final List<ActivityController<?>> open = new ArrayList<>();

    public ImSession(boolean online) throws Exception {
        SunApp.CUR_PROCESS_ID = 0;
        server = ImServerStub.shared();
        gateway = ImGatewayStub.shared();
        server.addAccount("me", "pw", ME);
        server.addAccount("peer", "pw", PEER);
        server.addAccount("other", "pw", OTHER);
        server.createTeam(TEAM, "Team", ME, PEER, OTHER);
        server.startChatListAfresh(ME);   // the server's chat list would replace the one set up below
        MeUtils.setId(ME);
        MeUtils.setFullName("Me Myself");
        DBManager.getInstance().clearDaoSession();
        user(ME, "Me Myself");
        user(PEER, "Peer Person");
        user(OTHER, "Other Person");
        Group g = new Group();
        g.setPk("" + TEAM);
        g.setName("Team");
        g.setUserIds(ME + "," + PEER + "," + OTHER);
        GroupDBHelper.me().addBeanGroup(g);
        ChatMsgDBHelper.me().upAddMsgChat(chat(PEER, 0, "Peer Person", 2000));
        ChatMsgDBHelper.me().upAddMsgChat(chat(TEAM, 1, "Team", 1000));
        USerUtils.setLoginStatus(true);
        USerUtils.setLoginName("me");
        USerUtils.setLoginPass("pw");
        if (online) {
            Robolectric.buildService(TcpService.class, new Intent().putExtra("type", TcpService.SOCKET_CONNECT_START_LOGIN))
                    .create().startCommand(0, 1);
            assertTrue("IM login", server.awaitOnline(ME, 10000));
        }
    }

    public static void user(long id, String name) {
        User u = new User();
        u.setUserId("" + id);
        u.setRealName(name);
        UserDBHelper.me().saveUserList(Collections.singletonList(u));
    }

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

    /** A record of a conversation as the chat stores it (type 0 sent by this user, 1 received). */
    public static ChatRecord record(String msgId, int msgType, String msg, long from, long to) {
        ChatRecord r = new ChatRecord();
        r.setMsgId(msgId);
        r.setMsgType(msgType);
        r.setMsg(msg);
        r.setSendId(from);
        r.setReceiId(to);
        r.setSourceType(0);
        r.setTime(System.currentTimeMillis());
        r.setType(from == ME ? 0 : 1);
        ChatRecordDBHelper.me().upDbMsg(r);
        return r;
    }

    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        open.add(c);
        idle();
        return c.get();
    }

    /** Starts the activity the app asked Android for last, as Android would. */
    public <T extends Activity> T startNext(Class<T> cls) {
        Intent next = shadowOf(SunApp.sunApp).getNextStartedActivity();
        assertTrue("no start of " + cls.getSimpleName(), next != null
                && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName()));
        return start(cls, next);
    }

    /** Taps the view of the given id in the dialog now showing. */
    public static void tapInDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog showing", d != null && d.isShowing());
        View v = d.findViewById(id);
        v.performClick();
        idle();
    }

    /** Every screen of the app stops: the app is in the background. */
    public void toBackground() {
        for (ActivityController<?> c : open) {
            if (!c.get().isDestroyed()) c.pause().stop();
        }
        idle();
    }

    /** The screen stops: another one covers it. */
    public void toBackground(Activity screen) {
        controller(screen).pause().stop();
        idle();
    }

    /** Android brings a covered screen back with the result of the screen it asked for. */
    public void returnTo(Activity screen, Intent request, int resultCode, Intent data) {
        ActivityController<?> c = controller(screen);
        c.restart().start();
        shadowOf(screen).receiveResult(request, resultCode, data);
        c.resume();
        idle();
    }

    private ActivityController<?> controller(Activity screen) {
        for (ActivityController<?> c : open) {
            if (c.get() == screen) return c;
        }
        throw new AssertionError(screen + " was not started here");
    }

    public void close() {
        for (int i = open.size() - 1; i >= 0; i--) {
            ActivityController<?> c = open.get(i);
            if (c.get().isDestroyed()) continue;
            if (c.get().getWindow().getDecorView().isShown()) c.pause().stop();
            c.destroy();
        }
        idle();
        EasySocket.getInstance().destroyConnection();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the app's threads post their results to it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }
}
