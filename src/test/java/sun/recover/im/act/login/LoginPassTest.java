/*
 * Drives the password login screen against the shared gateway and IM stubs. A correct login signs
 * in to both, records the user's id, uploads the privacy acceptance and opens the main screen. A
 * logout followed by a second account's login switches the current id. A blank password or a wrong
 * one shows the matching toast and leaves the user logged out. Each test gets a new account
 * registered on both stubs under the same uid.
 */
package sun.recover.im.act.login;

import static com.transsion.testing.LiveDataWait.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubs.gateway.GatewayStub;
import stubs.imserver.ImServerStub;
import sun.recover.im.AppRun;
import sun.recover.im.MainActivity;
import sun.recover.im.SunApp;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.User;
import sun.subaux.im.usermanager.MeUtils;
import sun.recover.module.BaseStack;
import sun.recover.manager.USerUtils;

@RunWith(AppTestRunner.class)
public class LoginPassTest {
    private GatewayStub gateway;
    private String empNo;
    private String uid;

    @Before
    public void account() throws Exception {
        gateway = GatewayStub.shared();
        // The employee number is suffixed from the nanosecond clock so repeated runs add distinct
        // accounts; the IM account reuses the uid the gateway returns.
        empNo = "lp" + System.nanoTime() % 1_000_000;
        uid = gateway.addAccount(empNo, "right-pw");
        ImServerStub.shared().addAccount(empNo, "right-pw", Long.parseLong(uid));
        AppRun.idle(10); // the push token
    }

    /**
     * Builds a new LoginPass on each call, fills in the account and password and taps login. The
     * screen is returned so tests can read its strings.
     */
    private LoginPass submit(String account, String password) {
        SunApp.CUR_PROCESS_ID = 0;
        LoginPass screen = Robolectric.buildActivity(LoginPass.class).setup().get();
        ((EditText) screen.findViewById(R.id.loginPassAccount)).setText(account);
        ((EditText) screen.findViewById(R.id.loginPassPwd)).setText(password);
        screen.findViewById(R.id.loginPassBtn).performClick();
        return screen;
    }

    @After
    public void endProcess() {
        AppRun.endProcess();
    }

    @Test
    public void theRightPasswordLogsInToSsoAndImUploadsThePrivacyAcceptanceAndOpensTheMainScreen() throws Exception {
        // a returning user: their record is in the local database
        User me = new User();
        me.setUserId(uid);
        me.setJobNumber(empNo);
        UserDBHelper.me().saveUserList(Collections.singletonList(me));

        submit(empNo, "right-pw");

        AppRun.awaitStart(MainActivity.class, 10000);
        assertTrue(ImServerStub.shared().awaitOnline(Long.parseLong(uid), 10000));
        assertEquals(uid, String.valueOf(MeUtils.getId()));
        assertTrue(USerUtils.getLoginStatus());
        // The privacy upload may land after the main screen opens, so it is polled for and matched
        // by account.
        eventually(() -> gateway.privacyAcceptances().stream().anyMatch(o -> empNo.equals(o.get("account").getAsString())));
    }

    @Test
    public void afterALogoutAnotherUserLogsInUnderTheirOwnId() throws Exception {
        submit(empNo, "right-pw");
        AppRun.awaitStart(MainActivity.class, 10000);
        assertEquals(uid, String.valueOf(MeUtils.getId()));

        // Logs out through BaseStack so the second login starts from a signed-out app.
        BaseStack.newIntance().outLogin(SunApp.sunApp);
        MeUtils.getId(); // the IM threads still read the id as they stop
        String other = "lp" + System.nanoTime() % 1_000_000;
        String otherUid = gateway.addAccount(other, "other-pw");
        ImServerStub.shared().addAccount(other, "other-pw", Long.parseLong(otherUid));
        submit(other, "other-pw");
        AppRun.awaitStart(MainActivity.class, 10000);
        // The current id must now be the second account's.
        assertEquals(otherUid, String.valueOf(MeUtils.getId()));
    }

    @Test
    public void aBlankFieldIsRefusedAndAWrongPasswordShowsTheSsoFailure() {
        LoginPass screen = submit(empNo, "");
        // A short idle lets the blank-field toast post before it is read.
        AppRun.idle(10);
        assertEquals(screen.getString(R.string.login_pass_input_account), ShadowToast.getTextOfLatestToast());

        submit(empNo, "wrong-pw");
        eventually(() -> screen.getString(R.string.ts_login_fail).equals(ShadowToast.getTextOfLatestToast()));
        // A failed login starts no activity and leaves the login status false.
        assertNull(AppRun.nextStarted());
        assertTrue(!USerUtils.getLoginStatus());
    }
}
