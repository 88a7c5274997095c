package sun.recover.im;

import static com.transsion.testing.LiveDataWait.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sun.recover.ImSession.ME;

import android.app.Dialog;
import android.widget.PopupWindow;

import com.selvino.proto.ImProto;

import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.Socket;
import java.util.Collections;

import stubs.imserver.ImServerStub;
import sun.recover.ImSession;
import sun.recover.im.act.login.LoginPass;
import sun.recover.manager.USerUtils;
import sun.subaux.im.msg.ImHead;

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
        PopupWindow confirm = shadowOf(SunApp.sunApp).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.tvAudio).performClick();

        AppRun.awaitStart(LoginPass.class, 10000);
        assertEquals(1, Collections.frequency(s.server.logouts(), ME));
        assertFalse(USerUtils.getLoginStatus());
    }

    @Test
    public void aLoginElsewhereShowsTheDialog() throws Exception {
        ImSession.start(MainActivity.class, null);
        byte[] login = ImProto.REQ_LOGIN.newBuilder().setUsername("E" + ME).setCheckCode("pw").build().toByteArray();
        try (Socket elsewhere = new Socket("im.server.example", ImServerStub.PORT)) {
            OutputStream out = elsewhere.getOutputStream();
            out.write(ImHead.getHeadMessageBytes((short) 1, (short) login.length));
            out.write(login);
            out.flush();
            Dialog dialog = eventually(() -> {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.relogin) != null ? d : null;
            });
            assertTrue(dialog.findViewById(R.id.sure) != null);
            assertFalse(USerUtils.getLoginStatus());
        }
    }
}
