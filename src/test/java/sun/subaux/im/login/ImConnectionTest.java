package sun.subaux.im.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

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
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.Socket;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.imserver.ImServerStub;
import sun.recover.bean.EventBean;
import sun.recover.im.SunApp;
import sun.recover.im.act.CommenSet;
import sun.recover.im.act.login.LoginPass;
import sun.recover.im.act.login.LoginPhone;
import sun.recover.im.controls.LoginControl;
import sun.recover.im.dblib.ChatMsgDBHelper;
import sun.recover.im.dblib.DBManager;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.User;
import sun.recover.manager.USerUtils;
import sun.recover.service.ServiceHandler;
import sun.recover.service.TcpService;
import sun.socketlib.EasySocket;
import sun.subaux.im.msg.ImHead;
import sun.subaux.im.tcp.TcpMsgHandler;
import sun.subaux.im.usermanager.MeUtils;

import sun.recover.im.AppRun;

/** The IM connection as TcpService opens it: login, heartbeat, reconnect, logout, take-over. */
@RunWith(AppTestRunner.class)
public class ImConnectionTest {
    private static final long ME = 7001;
    private Application app;
    private ImServerStub server;
    private ServiceController<TcpService> service;
    private final List<EventBean> events = new CopyOnWriteArrayList<>();
    private int loginsBefore;

    @Before
    public void setUp() throws Exception {
        SunApp.CUR_PROCESS_ID = 0;
        app = RuntimeEnvironment.getApplication();
        server = ImServerStub.shared();
        server.addAccount("alice", "pw-a", ME);
        loginsBefore = server.loginRequests().size();
        MeUtils.setId(ME);
        USerUtils.setLoginStatus(false);
        DBManager.getInstance().clearDaoSession();
        LoginControl.me().resetLoginRetryCount();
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

    /** Logs in as the app does after the password screen: saved name and password, then the service. */
    private void startService(String user, String password) {
        USerUtils.setLoginName(user);
        USerUtils.setLoginPass(password);
        ServiceHandler.me().startService(app, TcpService.SOCKET_CONNECT_START_LOGIN, null);
        Intent intent = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(TcpService.class, intent).create().startCommand(0, 1);
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds. */
    static void await(String what, long timeoutMs, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private boolean hasRefresh(int id) {
        return events.stream().anyMatch(e -> e instanceof EventBean.RefreshEvent && e.getId() == id);
    }

    private int loginsOf(String user) {
        List<ImProto.REQ_LOGIN> all = server.loginRequests();
        return (int) all.subList(loginsBefore, all.size()).stream().filter(r -> r.getUsername().equals(user)).count();
    }

    private Class<?> nextStartedActivity() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? null : classOf(next.getComponent().getClassName());
    }

    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Test
    public void loginStoresTheTokensAsksForChatListAndOfflineMessagesAndSetsTheFlag() throws Exception {
        User zed = new User();
        zed.setUserId("7009");
        zed.setRealName("Zed");
        UserDBHelper.me().saveUserList(List.of(zed));
        server.sendText(7009, ME, "earlier");
        startService("alice", "pw-a");

        await("login", 10000, () -> USerUtils.getLoginStatus());
        assertEquals(server.accessToken(ME), USerUtils.getToken());
        assertEquals(server.refreshToken(ME), USerUtils.getreToken());
        await("the chat list", 10000, () -> hasRefresh(EventBean.Config.REFRESH_SNAPSHOT));
        assertEquals("Zed", ChatMsgDBHelper.me().getMsgChatId("7009" + ME).getName());
        await("offline count (9)", 10000, () -> hasRefresh(EventBean.Config.OFFLINE_MSG));
        await("offline end (10)", 10000, () -> events.stream().anyMatch(e -> e instanceof EventBean.GetOfflineMsgRefreshUIEvent));
    }

    @Test
    public void aRefusedLoginOnTheLoginScreenIsRetried() throws Exception {
        Robolectric.buildActivity(LoginPhone.class).setup();
        startService("alice", "wrong");
        await("the refusal", 10000, () -> loginsOf("alice") >= 1);

        server.addAccount("alice", "wrong", ME);     // the retry after it succeeds
        await("the retried login", 10000, () -> USerUtils.getLoginStatus());
        assertTrue(loginsOf("alice") >= 2);
        assertEquals(null, nextStartedActivity());
    }

    @Test
    public void aRefusedLoginElsewhereEndsAtTheLoginScreen() throws Exception {
        Robolectric.buildActivity(CommenSet.class).setup();
        startService("alice", "wrong");

        await("the refusal", 10000, () -> loginsOf("alice") >= 1);
        await("the login screen", 10000, () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginPass.class, nextStartedActivity());
        assertFalse(USerUtils.getLoginStatus());
        assertEquals("", USerUtils.getLoginName());
    }

    @Test
    public void theHeartbeatKeepsTheSessionAndADroppedServerIsLoggedInAgain() throws Exception {
        startService("alice", "pw-a");
        await("login", 10000, () -> USerUtils.getLoginStatus());
        String firstToken = USerUtils.getToken();
        int pings = server.pings();

        await("a heartbeat", 40000, () -> server.pings() > pings);
        assertTrue(server.isOnline(ME));
        assertEquals(1, loginsOf("alice"));

        server.dropConnections();
        await("the new login", 15000, () -> server.isOnline(ME) && server.accessToken(ME) != null
                && server.accessToken(ME).equals(USerUtils.getToken()));
        assertNotEquals(firstToken, USerUtils.getToken());
        assertEquals(2, loginsOf("alice"));
    }

    @Test
    public void logoutReturnsToTheLoginScreenWhenTheServerAnswers() throws Exception {
        Robolectric.buildActivity(CommenSet.class).setup();
        startService("alice", "pw-a");
        await("login", 10000, () -> USerUtils.getLoginStatus());

        TcpMsgHandler.reqLogoutMsg();

        await("the login screen", 10000, () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginPass.class, nextStartedActivity());
        assertEquals(1, Collections.frequency(server.logouts(), ME));
        assertFalse(USerUtils.getLoginStatus());
        assertEquals("", USerUtils.getToken());
    }

    @Test
    public void aLoginElsewhereShowsTheToastAndSendsRefreshEvent3() throws Exception {
        startService("alice", "pw-a");
        await("login", 10000, () -> USerUtils.getLoginStatus());

        byte[] body = ImProto.REQ_LOGIN.newBuilder().setDeviceType(ImCmd.IM_DEV_TYPE.PC)
                .setMethod(ImCmd.LOGIN_METHOD.USER_PWD).setUsername("alice").setCheckCode("pw-a").build().toByteArray();
        try (Socket other = new Socket("im.server.example", ImServerStub.PORT)) {
            OutputStream out = other.getOutputStream();
            out.write(ImHead.getHeadMessageBytes((short) 1, (short) body.length));
            out.write(body);
            out.flush();
            await("event 3", 10000, () -> hasRefresh(EventBean.Config.OTHER_LOGIN));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.had_login_from_other), ShadowToast.getTextOfLatestToast());
    }
}
