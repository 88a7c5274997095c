/*
 * Covers where a launcher start of SplashAct leads. It goes to the login screen when logged out or
 * when no push device token is stored. When logged in, it goes to the main screen, and the IM
 * login carries the stored token. It also checks that the remote config key imwav_christmas_a
 * chooses between the festive and the plain splash layout, with the fetched value taking effect on
 * the following start. Each test runs after the push token step and ends with AppRun.endProcess.
 */
package sun.recover.im.act;

import static com.transsion.testing.LiveDataWait.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;
import com.transsion.tsbase.common.ConstantKt;
import com.transsion.tsrouter.config.TSConfigInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.gateway.GatewayStub;
import stubs.imserver.ImServerStub;
import sun.recover.im.AppRun;
import sun.recover.im.MainActivity;
import sun.recover.im.act.login.LoginPass;
import sun.recover.manager.USerUtils;
import sun.recover.utils.SPFUtil;

@RunWith(AppTestRunner.class)
public class SplashActTest {

    @Before
    public void newProcess() {
        ConstantKt.setHAS_SPECIAL_EVENT(true); // a fresh process starts with the flag's default
        AppRun.idle(10);                      // push registration hands over the device token
    }

    private static SplashAct launch() {
        return AppRun.launch(SplashAct.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    @After
    public void endProcess() {
        AppRun.endProcess();
    }

    @Test
    public void loggedOutItOpensTheLoginScreen() {
        launch();
        AppRun.awaitStart(LoginPass.class, 2000);
    }

    @Test
    public void loggedInItOpensTheMainScreenAndTheImConnectionLogsIn() throws Exception {
        ImServerStub im = ImServerStub.shared();
        // The nanosecond clock keeps this account distinct from others added to the shared IM
        // stub.
        long uid = 3_000_000 + System.nanoTime() % 1_000_000;
        im.addAccount("sp" + uid, "pw" + uid, uid);
        USerUtils.setLoginName("sp" + uid);
        USerUtils.setLoginPass("pw" + uid);
        USerUtils.setLoginStatus(true);

        launch();
        AppRun.awaitStart(MainActivity.class, 2000);
        assertTrue(im.awaitOnline(uid, 10000));
        String token = SPFUtil.getInstance().getDeviceToken();
        assertFalse(token.isEmpty());
        // Only the last login request is compared, since the shared stub may hold earlier ones.
        assertEquals(token, im.loginRequests().get(im.loginRequests().size() - 1).getPushDeviceToke());
    }

    @Test
    public void loggedInWithoutADeviceTokenItOpensTheLoginScreen() {
        USerUtils.setLoginStatus(true);
        // Logged in but with the token blanked, so the splash must fall back to the login screen.
        SPFUtil.getInstance().setDeviceToken("");
        launch();
        AppRun.awaitStart(LoginPass.class, 2000);
    }

    @Test
    public void theConfigKeyImwavChristmasAPicksTheLayout() throws Exception {
        TSConfigInterface config = (TSConfigInterface) ARouter.getInstance().build("/transsion_config/TSConfigService").navigation();
        // Cleared so the first launch finds no stored value for the key.
        config.clearAllConfig();
        // Served by the gateway stub; the test expects the value read back for the key to give the
        // plain layout.
        GatewayStub.shared().putAppConfig("imwav", "imwav_christmas_a", "9", "0", "0");

        // no value stored yet: the festive layout (the flag's default); this start fetches the config
        SplashAct first = launch();
        assertEquals(first.getColor(R.color.splash_christmas_bg), ((ColorDrawable) background(first)).getColor());
        // The second launch waits until the fetched value is stored.
        eventually(() -> config.getConfig("imwav_christmas_a"));
        // the next start reads "0": the plain layout
        assertNull(background(launch()));
    }

    /**
     * The splash's root layout is the first child of the content frame. Its background is a
     * ColorDrawable for the festive layout and null for the plain one.
     */
    private static Drawable background(SplashAct splash) {
        ViewGroup content = splash.findViewById(android.R.id.content);
        return content.getChildAt(0).getBackground();
    }
}
