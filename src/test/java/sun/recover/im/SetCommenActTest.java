/*
 * Tests logout from the settings screen with an IM session online: the logout item and then the
 * confirm item in its popup are tapped. The test then waits for the login screen and checks that
 * the IM server stub logged exactly one logout for the session's user and that the stored login
 * status is cleared.
 */
package sun.recover.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static sun.recover.ImSession.ME;

import android.widget.PopupWindow;

import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;

import sun.recover.ImSession;
import sun.recover.im.act.login.LoginPass;
import sun.recover.manager.USerUtils;

@RunWith(AppTestRunner.class)
public class SetCommenActTest {
    private ImSession s;

    /** Logged in, with the IM connection up. */
    @Before
    public void loggedIn() throws Exception {
        s = new ImSession().online();
    }

    @After
    public void close() {
        s.close();
    }

    @Test
    public void logoutLogsOutOfImThenOpensTheLoginScreen() {
        SetCommenAct settings = ImSession.start(SetCommenAct.class, null);
        settings.findViewById(R.id.tvLoginOut).performClick();
        // The confirmation is the app's latest popup window, and its tvAudio item confirms it.
        PopupWindow confirm = shadowOf(SunApp.sunApp).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.tvAudio).performClick();

        AppRun.awaitStart(LoginPass.class, 10000);
        assertEquals(1, Collections.frequency(s.server.logouts(), ME));
        assertFalse(USerUtils.getLoginStatus());
    }
}
