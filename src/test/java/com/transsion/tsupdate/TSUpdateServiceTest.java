/*
 * Drives the update service's check flow inside a Robolectric activity. The gateway publishes a
 * version with release notes and an APK. checkNewVersion returns a LiveData of UpdateStatus
 * events, which the test collects in order. The service then reports no new version, shows an
 * update dialog, or reports an error once the gateway is stopped. Clicking update downloads
 * through OkDownload, which is why setUp registers its content provider and free space. Published
 * version names end in a number set relative to the installed versionCode: one above expects an
 * update, equal expects none.
 */
package com.transsion.tsupdate;

import static com.transsion.testing.LiveDataWait.eventually;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.transsion.tsrouter.update.TSUpdateInterface;
import com.transsion.tsrouter.update.UpdateConfig;
import com.transsion.tsrouter.update.UpdateStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.transsion.testing.AppTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubs.gateway.GatewayStub;

@RunWith(AppTestRunner.class)
public class TSUpdateServiceTest {
    private GatewayStub gateway;
    private FragmentActivity activity;
    private int installedCode;
    /**
     * Every status from every check in a test, in arrival order; last() reads the newest.
     */
    private final List<UpdateStatus> statuses = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        gateway = GatewayStub.shared();
        // A device creates the manifest's providers at process start; Robolectric does not, and
        // OkDownload takes its context from this one.
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.transsion.imwav.com.liulishuo.okdownload");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Robolectric's file systems report no free space unless told; OkDownload checks it.
        ShadowStatFs.registerStats(activity.getExternalCacheDir(), 100_000, 50_000, 50_000);
        // The installed versionCode of the test's own package; published versions are set against
        // it.
        installedCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
    }

    @After
    public void tearDown() {
        // the next test starts from a gateway with nothing published
        gateway.stop();
    }

    private void checkNewVersion() {
        TSUpdateInterface update = (TSUpdateInterface) ARouter.getInstance().build("/rn_update/TSUpdateService").navigation();
        // observeForever collects every event without a lifecycle owner; the observer is never
        // removed, so statuses keeps growing across checks within one test.
        update.checkNewVersion(activity, activity.getPackageName(), "18000001", "", new UpdateConfig())
                .observeForever(statuses::add);
    }

    private UpdateStatus last() {
        // Null before any event has arrived.
        return statuses.isEmpty() ? null : statuses.get(statuses.size() - 1);
    }

    private Dialog shownDialog() {
        // Yields the newest dialog only once it is showing; a dialog that exists but is not
        // showing counts as null.
        return eventually(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? d : null;
        });
    }

    @Test
    public void aNewerVersionShowsTheDialogAndUpdateDownloadsAndOffersTheInstall() throws Exception {
        byte[] apk = new byte[200_000];
        // The fixed seed 7 gives the same 200,000 bytes on each run; the downloaded file is
        // compared with them afterwards.
        new Random(7).nextBytes(apk);
        // E.g. installed code 5 publishes 2.1.6, and the dialog below shows only 2.1; "01" here
        // gives a closable dialog, unlike "02" in the forced test.
        gateway.publishVersion(activity.getPackageName(), "2.1." + (installedCode + 1), "01",
                Map.of("en", "Faster message sync", "zh", "消息同步更快"), apk);

        checkNewVersion();
        Dialog dialog = shownDialog();
        assertEquals("2.1", ((TextView) dialog.findViewById(R.id.newVersionNumber)).getText().toString());
        // With both en and zh notes published, the English one is the one shown.
        assertEquals("Faster message sync", ((TextView) dialog.findViewById(R.id.tvUpdateMsgC)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.closeUpdateDialog).getVisibility());

        dialog.findViewById(R.id.updateBtn).performClick();
        // Waits until OnDownloadComplete is the newest event and takes its file.
        File downloaded = eventually(() -> last() instanceof UpdateStatus.OnDownloadComplete
                ? ((UpdateStatus.OnDownloadComplete) last()).getDownloadFile() : null);

        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
        // At least one progress event must report the full APK length as its total.
        assertTrue(statuses.stream().anyMatch(s -> s instanceof UpdateStatus.OnDownloadProgress
                && ((UpdateStatus.OnDownloadProgress) s).getTotalLength() == apk.length));
        assertFalse(dialog.isShowing());
        // UpdateAct reads any OnServerResponse as "already the latest version"
        assertFalse(statuses.stream().anyMatch(s -> s instanceof UpdateStatus.OnServerResponse));
        // The install intent points at the downloaded file through the update FileProvider
        // authority, with a read grant so the installer can open the content URI.
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.transsion.tsupdate.fileprovider", uri.getAuthority());
        assertEquals(downloaded.getName(), uri.getLastPathSegment());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void theInstalledVersionIsTheLatestAndAServerDownIsAnError() {
        // A suffix equal to installedCode, so the published version is not newer.
        gateway.publishVersion(activity.getPackageName(), "2.1." + installedCode, "01", Map.of("en", "Same"), new byte[] {1});

        checkNewVersion();
        eventually(() -> last() instanceof UpdateStatus.OnServerResponse);
        // The answer says there is no new version, and no dialog is created at all.
        assertFalse(((UpdateStatus.OnServerResponse) last()).getHasNewVersion());
        assertNull(ShadowDialog.getLatestDialog());

        // Stops the gateway mid-test so the second check cannot reach it; statuses is cleared so
        // last() sees only this check's events.
        gateway.stop();
        statuses.clear();
        checkNewVersion();
        eventually(() -> last() instanceof UpdateStatus.OnError);
    }

    @Test
    public void aForcedUpdatesDialogCannotBeClosed() {
        // "02" with a higher code, e.g. installed 5 gives 2.2.10; the dialog must hide its close
        // button and ignore back.
        gateway.publishVersion(activity.getPackageName(), "2.2." + (installedCode + 5), "02", Map.of("en", "Required"), new byte[] {1});

        checkNewVersion();
        Dialog dialog = shownDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.closeUpdateDialog).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
    }
}
