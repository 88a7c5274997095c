package sun.recover.im;

import static com.transsion.testing.LiveDataWait.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.PopupWindow;

import com.selvino.proto.ImProto;
import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.Socket;
import java.util.Collections;

import stubs.imserver.ImServerStub;
import sun.recover.im.act.login.LoginPass;
import sun.recover.manager.USerUtils;
import sun.recover.service.ServiceHandler;
import sun.subaux.im.msg.ImHead;

@RunWith(AppTestRunner.class)
public class SetCommenActTest {
    private ImServerStub im;
    private String name;
    private long uid;

    /** Logged in, with the IM connection up as the splash starts it. */
    @Before
    public void loggedIn() throws Exception {
        im = ImServerStub.shared();
        uid = 5_000_000 + System.nanoTime() % 1_000_000;
        name = "sc" + uid;
        im.addAccount(name, "pw", uid);
        USerUtils.setLoginName(name);
        USerUtils.setLoginPass("pw");
        USerUtils.setLoginStatus(true);
        SunApp.CUR_PROCESS_ID = 0;
        AppRun.idle(10);
        ServiceHandler.me().startService(RuntimeEnvironment.getApplication(), 1, null);
        AppRun.runStartedServices();
        assertTrue(im.awaitOnline(uid, 10000));
    }

    @After
    public void endProcess() {
        AppRun.endProcess();
    }

    @Test
    public void logoutLogsOutOfImThenOpensTheLoginScreen() {
        SetCommenAct settings = Robolectric.buildActivity(SetCommenAct.class).setup().get();
        settings.findViewById(R.id.tvLoginOut).performClick();
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.tvAudio).performClick();

        AppRun.awaitStart(LoginPass.class, 10000);
        assertEquals(1, Collections.frequency(im.logouts(), uid));
        assertFalse(USerUtils.getLoginStatus());
    }

    @Test
    public void aLoginElsewhereShowsTheDialog() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        byte[] login = ImProto.REQ_LOGIN.newBuilder().setUsername(name).setCheckCode("pw").build().toByteArray();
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
