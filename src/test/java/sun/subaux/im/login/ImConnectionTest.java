/*
 * Runs the TCP IM connection against ImServerStub through an ImSession, which each test creates in
 * signIn and closes in close. Tests start a login or bring the session online. They then wait with
 * waitFor on the stub's counts of login requests, pings and logouts, on the USerUtils login state
 * and tokens, on posted refresh events, and on the activity the app starts. The screen in front
 * when a login is refused decides between a retry and a move to LoginPass.
 */
package sun.subaux.im.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sun.recover.ImSession.ME;
import static sun.recover.ImSession.waitFor;

import android.app.Dialog;

import com.selvino.proto.ImCmd;
import com.selvino.proto.ImProto;
import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.Socket;
import java.util.Collections;

import stubs.imserver.ImServerStub;
import sun.recover.ImSession;
import sun.recover.bean.EventBean;
import sun.recover.im.AppRun;
import sun.recover.im.MainActivity;
import sun.recover.im.SunApp;
import sun.recover.im.act.CommenSet;
import sun.recover.im.act.login.LoginPass;
import sun.recover.im.act.login.LoginPhone;
import sun.recover.im.dblib.ChatMsgDBHelper;
import sun.recover.manager.USerUtils;
import sun.subaux.im.msg.ImHead;
import sun.subaux.im.tcp.TcpMsgHandler;

/** The IM connection as TcpService opens it: login, heartbeat, reconnect, logout, take-over. */
@RunWith(AppTestRunner.class)
public class ImConnectionTest {
    private ImSession s;

    @Before
    public void signIn() throws Exception {
        s = new ImSession();
    }

    @After
    public void close() {
        s.close();
    }

    private boolean hasRefresh(int id) {
        // Scans every event the session has collected for a RefreshEvent with the given id.
        return s.events.stream().anyMatch(e -> e instanceof EventBean.RefreshEvent && e.getId() == id);
    }

    private int logins() {
        // Counts each login request the stub has received, retries included.
        return s.server.loginRequests().size();
    }

    /** The screen the app started, once it has started one. */
    private static String started() {
        // Waits until Robolectric records a started activity; AppRun.nextStarted then takes it,
        // and its class name is returned.
        waitFor(() -> shadowOf(SunApp.sunApp).peekNextStartedActivity() != null);
        return AppRun.nextStarted().getComponent().getClassName();
    }

    @Test
    public void loginStoresTheTokensAsksForChatListAndOfflineMessagesAndSetsTheFlag() throws Exception {
        // Registers user 7009 and queues a text from it before login, so the chat snapshot carries
        // the name "Zed" and the offline request has a message to deliver. The chat id is the
        // sender id followed by my id.
        ImSession.user(7009, "Zed");
        s.server.sendText(7009, ME, "earlier");
        s.startLogin();

        waitFor(() -> USerUtils.getLoginStatus());
        assertEquals(s.server.accessToken(ME), USerUtils.getToken());
        assertEquals(s.server.refreshToken(ME), USerUtils.getreToken());
        waitFor(() -> hasRefresh(EventBean.Config.REFRESH_SNAPSHOT));
        assertEquals("Zed", ChatMsgDBHelper.me().getMsgChatId("7009" + ME).getName());
        waitFor(() -> hasRefresh(EventBean.Config.OFFLINE_MSG));
        waitFor(() -> s.events.stream().anyMatch(e -> e instanceof EventBean.GetOfflineMsgRefreshUIEvent));
    }

    @Test
    public void aRefusedLoginOnTheLoginScreenIsRetried() throws Exception {
        // With LoginPhone in front, the refused login is retried. Adding the account with the
        // wrong password after the first attempt lets the retry succeed, and no other screen is
        // started.
        ImSession.start(LoginPhone.class, null);
        USerUtils.setLoginPass("wrong");
        s.startLogin();
        waitFor(() -> logins() >= 1);

        s.server.addAccount("E" + ME, "wrong", ME);     // the retry after it succeeds
        waitFor(() -> USerUtils.getLoginStatus());
        assertTrue(logins() >= 2);
        assertNull(AppRun.nextStarted());
    }

    @Test
    public void aRefusedLoginElsewhereEndsAtTheLoginScreen() throws Exception {
        // With CommenSet in front, a refused login starts LoginPass and clears both the login
        // status and the login name.
        ImSession.start(CommenSet.class, null);
        USerUtils.setLoginPass("wrong");
        s.startLogin();

        waitFor(() -> logins() >= 1);
        assertEquals(LoginPass.class.getName(), started());
        assertFalse(USerUtils.getLoginStatus());
        assertEquals("", USerUtils.getLoginName());
    }

    @Test
    public void theHeartbeatKeepsTheSessionAndADroppedServerIsLoggedInAgain() throws Exception {
        s.online();
        String firstToken = USerUtils.getToken();
        int pings = s.server.pings();

        // Waits up to 40 s for at least one more ping. The login count staying at 1 shows the
        // heartbeat keeps the session without logging in again.
        waitFor(40000, () -> s.server.pings() > pings);
        assertTrue(s.server.isOnline(ME));
        assertEquals(1, logins());

        // After the stub drops the connections, the app must log in a second time and store the
        // new token the server now holds.
        s.server.dropConnections();
        waitFor(15000, () -> s.server.isOnline(ME) && s.server.accessToken(ME) != null
                && s.server.accessToken(ME).equals(USerUtils.getToken()));
        assertNotEquals(firstToken, USerUtils.getToken());
        assertEquals(2, logins());
    }

    @Test
    public void logoutReturnsToTheLoginScreenWhenTheServerAnswers() throws Exception {
        ImSession.start(CommenSet.class, null);
        s.online();

        // The logout must reach the server exactly once for ME, start LoginPass, and clear the
        // token to "".
        TcpMsgHandler.reqLogoutMsg();

        assertEquals(LoginPass.class.getName(), started());
        assertEquals(1, Collections.frequency(s.server.logouts(), ME));
        assertFalse(USerUtils.getLoginStatus());
        assertEquals("", USerUtils.getToken());
    }

    @Test
    public void aLoginElsewhereShowsTheToastAndTheDialogAndSendsRefreshEvent3() throws Exception {
        s.online();
        ImSession.start(MainActivity.class, null);

        // A second client logs in as the same user with a PC device type over a raw socket. It
        // writes the header with command 1 and the body length, then the protobuf body. The app
        // must answer with the OTHER_LOGIN refresh, the toast and a dialog holding the relogin and
        // sure views, and it must end logged out.
        byte[] body = ImProto.REQ_LOGIN.newBuilder().setDeviceType(ImCmd.IM_DEV_TYPE.PC)
                .setMethod(ImCmd.LOGIN_METHOD.USER_PWD).setUsername("E" + ME).setCheckCode("pw").build().toByteArray();
        try (Socket other = new Socket("im.server.example", ImServerStub.PORT)) {
            OutputStream out = other.getOutputStream();
            out.write(ImHead.getHeadMessageBytes((short) 1, (short) body.length));
            out.write(body);
            out.flush();
            waitFor(() -> hasRefresh(EventBean.Config.OTHER_LOGIN));
            waitFor(() -> {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.relogin) != null;
            });
        }
        assertEquals(SunApp.sunApp.getString(R.string.had_login_from_other), ShadowToast.getTextOfLatestToast());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.sure));
        assertFalse(USerUtils.getLoginStatus());
    }
}
