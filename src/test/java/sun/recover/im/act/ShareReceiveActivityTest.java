/*
 * Checks how incoming share intents are handled. A text or file share made while logged in is
 * stored as the pending share and opens the forward picker. A share while logged out opens the
 * splash screen and keeps the share. A share carrying nothing starts no screen. Each test runs
 * ShareReceiveActivity through its full setup and reads the outcome from the share entity stored
 * in AppComConfig.
 */
package sun.recover.im.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import com.transsion.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.imserver.ImServerStub;
import sun.recover.bean.TSShareEntity;
import sun.recover.im.AppRun;
import sun.recover.im.SunApp;
import sun.recover.manager.AppComConfig;
import sun.recover.manager.USerUtils;

@RunWith(AppTestRunner.class)
public class ShareReceiveActivityTest {

    @Before
    public void appRunning() {
        SunApp.CUR_PROCESS_ID = 0;
        AppRun.idle(10); // the push token
        // Cleared so each assertion sees only what its own share stored.
        AppComConfig.get().setShareEntity(null);
    }

    private static void share(Intent intent) {
        Robolectric.buildActivity(ShareReceiveActivity.class, intent).setup();
    }

    @After
    public void endProcess() {
        AppRun.endProcess();
    }

    @Test
    public void textAndFilesSharedWhileLoggedInOpenTheForwardPicker() throws Exception {
        // The nanosecond clock keeps this account apart from others added to the shared IM stub by
        // earlier runs.
        long uid = 6_000_000 + System.nanoTime() % 1_000_000;
        ImServerStub.shared().addAccount("sh" + uid, "pw", uid);
        USerUtils.setLoginStatus(true);
        USerUtils.setLoginName("sh" + uid);
        USerUtils.setLoginPass("pw");
        share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "see this"));
        AppRun.awaitStart(TranMitChat.class, 2000);
        // A text share stores the text and no files.
        assertEquals(new TSShareEntity("see this", null), AppComConfig.get().getShareEntity());

        ArrayList<Uri> files = new ArrayList<>(Arrays.asList(Uri.parse("content://media/1"), Uri.parse("content://media/2")));
        share(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, files));
        AppRun.awaitStart(TranMitChat.class, 2000);
        // The second share replaces the first, holding the two URIs and no text.
        assertEquals(new TSShareEntity(null, files), AppComConfig.get().getShareEntity());
    }

    @Test
    public void aShareWhileLoggedOutOpensTheSplashAndKeepsTheShareWhileAnEmptyOneIsDropped() {
        share(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        // A plain-text share without any text starts nothing.
        assertNull(AppRun.nextStarted());

        Uri file = Uri.parse("content://media/3");
        share(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, file));
        AppRun.awaitStart(SplashAct.class, 2000);
        // A single stream URI is stored as a one-item list.
        assertEquals(new TSShareEntity(null, new ArrayList<>(Arrays.asList(file))), AppComConfig.get().getShareEntity());
    }
}
