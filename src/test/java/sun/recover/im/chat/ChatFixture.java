package sun.recover.im.chat;

import static org.robolectric.Shadows.shadowOf;
import static sun.recover.ImSession.idle;
import static sun.recover.ImSession.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubs.imgateway.ImGatewayStub;
import stubs.imserver.ImServerStub;
import sun.recover.im.SunApp;
import sun.recover.im.dblib.DBManager;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.User;
import sun.recover.manager.USerUtils;
import sun.recover.service.TcpService;
import sun.socketlib.EasySocket;
import sun.subaux.im.usermanager.MeUtils;

/**
 * The state the chat screens run in: this user (ME) logged in to the IM server stand-in through the
 * app's TcpService (whose tokens the IM gateway takes for HTTP too), a peer and a group in the local database.
 * Screens started through {@link #start} are destroyed by {@link #close}.
 */
public final class ChatFixture {
    public static final long ME = 7001, PEER = 7002, OTHER = 7003, TEAM = 7100;

    public final ImServerStub server;
    public final ImGatewayStub gateway;
    private final List<ActivityController<?>> open = new ArrayList<>();
    private org.robolectric.android.controller.ServiceController<TcpService> tcp;

    public ChatFixture() throws Exception {
        SunApp.CUR_PROCESS_ID = 0;
        // a fresh process: no press of an earlier test counts as a repeated one
        java.lang.reflect.Field lastClick = sun.recover.utils.Jutils.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        server = ImServerStub.shared();
        gateway = ImGatewayStub.shared();
        server.addAccount("E" + ME, "pw", ME);
        server.addAccount("peer", "pw", PEER);
        server.addAccount("other", "pw", OTHER);
        server.createTeam(TEAM, "Team", ME, PEER, OTHER);
        gateway.addEmployee("" + ME, "E" + ME, "Me Myself", "d1", 1);
        gateway.addEmployee("" + PEER, "E" + PEER, "Peer Person", "d1", 1);
        gateway.addEmployee("" + OTHER, "E" + OTHER, "Other Person", "d1", 1);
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
        USerUtils.setLoginName("E" + ME);
        USerUtils.setLoginPass("pw");
        int logins = server.loginRequests().size();
        tcp = Robolectric.buildService(TcpService.class, new Intent().putExtra("type", TcpService.SOCKET_CONNECT_START_LOGIN))
                .create().startCommand(0, 1);
        waitFor(() -> server.loginRequests().size() > logins && server.isOnline(ME));
        waitFor(() -> server.accessToken(ME) != null && server.accessToken(ME).equals(USerUtils.getToken()));
        // messages an earlier test left for ME arrive with the offline request after login; they are
        // taken in, then the conversations start empty
        long end = System.currentTimeMillis() + 3000;
        while ((server.keptFor(ME) > 0 || System.currentTimeMillis() < end - 1500) && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        DBManager.getInstance().getDaoSession().getChatRecordDao().deleteAll();
        DBManager.getInstance().getDaoSession().getChatMsgDao().deleteAll();
    }

    public static void user(long id, String name) {
        User u = new User();
        u.setUserId("" + id);
        u.setRealName(name);
        UserDBHelper.me().saveUserList(java.util.Collections.singletonList(u));
    }

    public static ChatMsg chat(long id, int sourceType, String name) {
        ChatMsg c = new ChatMsg();
        c.setSendId("" + id);
        c.setSourceType(sourceType);
        c.setName(name);
        c.setUniqueId(id + "" + ME);
        return c;
    }

    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        c.windowFocusChanged(true);
        open.add(c);
        idle();
        return c.get();
    }

    public <T extends Activity> T startChat(ChatMsg chat) {
        @SuppressWarnings("unchecked")
        T a = (T) start(USerChatAct.class, new Intent(SunApp.sunApp, USerChatAct.class).putExtra("USerChatAct", chat));
        return a;
    }

    public void close() {
        // the connection goes first, so no frame that arrives later reaches a screen being closed
        if (tcp != null) {
            tcp.destroy();
            // the stopped service's dispatch worker waits in take() until woken; it would keep a pool
            // thread for the rest of the JVM, and after a few tests the pool has none left
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                for (StackTraceElement e : t.getStackTrace()) {
                    if (e.getClassName().equals(TcpService.DispatchMsgThread.class.getName())) t.interrupt();
                }
            }
        }
        tcp = null;
        for (int i = open.size() - 1; i >= 0; i--) {
            ActivityController<?> c = open.get(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        EasySocket.getInstance().destroyConnection();
    }

    /** Waits until count records of the conversation with other are stored. */
    public static void awaitStored(long other, int count) throws InterruptedException {
        waitFor(() -> sun.recover.im.dblib.ChatRecordDBHelper.me().queryPage(0, 100,
                sun.recover.im.dblib.entity.ChatRecordDao.Properties.Time, "FLAG = ?", "" + other).size() == count);
    }

    /** The texts of every row of the list, each row scrolled into view. */
    public static List<String> texts(androidx.recyclerview.widget.RecyclerView list) {
        List<String> all = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) collect(row(list, i), all);
        return all;
    }

    private static void collect(android.view.View v, List<String> into) {
        if (v instanceof android.widget.TextView) into.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), into);
        }
    }

    /** The first view of this type under root. */
    public static <V extends android.view.View> V first(android.view.View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                V v = first(((android.view.ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The view under root showing exactly this text. */
    public static android.view.View text(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View v = text(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The row at pos once the list has drawn a frame (null while it is not laid out). */
    public static android.view.View row(androidx.recyclerview.widget.RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(40));
        android.view.View v = list.getLayoutManager().findViewByPosition(pos);
        return v;
    }
}
