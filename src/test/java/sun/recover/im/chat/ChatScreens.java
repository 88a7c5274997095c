package sun.recover.im.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import sun.recover.im.SunApp;
import sun.recover.im.dblib.ChatMsgDBHelper;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.dblib.entity.User;
import sun.recover.manager.USerUtils;
import sun.recover.service.TcpService;
import sun.recover.utils.Jutils;
import stubs.imserver.ImServerStub;
import sun.subaux.im.usermanager.MeUtils;

/**
 * What the chat tests share: this user signed in on this device (the state the login leaves),
 * the IM connection that TcpService keeps, users in the local database, and running the main
 * looper while the app's threads work.
 */
public final class ChatScreens {
    public static final long ME = 7001;

    private ChatScreens() {
    }

    /** The state SplashAct and the login leave: this process started, this user's id. */
    public static void signedIn() {
        SunApp.CUR_PROCESS_ID = 0;
        MeUtils.setId(ME);
        USerUtils.setLoginName("u" + ME);
        USerUtils.setLoginPass("pw" + ME);
        // a fresh start of the app: Robolectric's clock starts again for each test, so an earlier
        // test's last long-press would count as a repeat
        ReflectionHelpers.setStaticField(Jutils.class, "lastClick", 0L);
        ChatMsgDBHelper.me().deleteAll(ChatMsg.class);
        ChatRecordDBHelper.me().deleteAll(ChatRecord.class);
    }

    /** Starts TcpService as the app does after login and waits until the server has the session. */
    public static ImServerStub online() throws Exception {
        ImServerStub server = ImServerStub.shared();
        server.addAccount("u" + ME, "pw" + ME, ME);
        if (!server.isOnline(ME)) {
            Intent start = new Intent(SunApp.sunApp, TcpService.class).putExtra("type", TcpService.SOCKET_CONNECT_START_LOGIN);
            Robolectric.buildService(TcpService.class, start).create().startCommand(0, 1);
            if (!server.awaitOnline(ME, 10000)) throw new AssertionError("not logged in");
        }
        return server;
    }

    public static User user(long id, String name) {
        User u = new User();
        u.setUserId("" + id);
        u.setRealName(name);
        UserDBHelper.me().replaceOrInsertData(u);
        return u;
    }

    public static ChatRecord text(String msgId, long from, long to, String text, long time) {
        ChatRecord r = new ChatRecord();
        r.setMsgId(msgId);
        r.setSendId(from);
        r.setReceiId(to);
        r.setMsg(text);
        r.setTime(time);
        r.setType(from == ME ? 0 : 1);
        r.setMsgSendStatus(1);
        r.setSourceType(0);
        r.setMsgType(0);
        return r;
    }

    public static ChatRecord stored(ChatRecord r) {
        ChatRecordDBHelper.me().upDbMsg(r);
        return r;
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return open(type, intent, act -> true);
    }

    /** Opens the screen; its first frame comes once what its onCreate started elsewhere is ready. */
    public static <T extends Activity> T open(Class<T> type, Intent intent, Predicate<T> ready) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).create();
        opened.add(c);
        long end = System.currentTimeMillis() + 5000;
        while (!ready.test(c.get()) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        c.start().postCreate(null).resume().visible().windowFocusChanged(true);
        idle(300);
        return c.get();
    }

    /** Closes one screen as Android does once it has finished and another shows. */
    public static void close(Activity act) {
        for (ActivityController<?> c : opened) {
            if (c.get() == act) c.pause().stop().destroy();
        }
        idle(100);
    }

    /** Closes the screens a test opened (each test starts with no screen and no conversation). */
    public static void closeAll() {
        idle(300);
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<?> c = opened.get(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        opened.clear();
        idle(50);
    }

    /** Runs the main looper (posted work falls due) while other threads work. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    public static void until(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle(30);
        }
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
