/*
 * Drives the permission library end to end under Robolectric. Each test asks through
 * PermissionUtil.checkPermission, picks up the PermissionActivity the library starts, plays the
 * user's answer to the system dialog or the rationale dialog, and checks what the listener heard.
 * setUp initialises the library with a live FragmentActivity before each test. listener() records
 * results into the shared granted and denied lists and the reports counter, which is how the tests
 * count callbacks.
 */
package com.obravex.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.obravex.permission.listener.DefaultListener;
import com.obravex.permission.listener.DefaultSingleListener;
import com.obravex.permission.util.CheckControl;
import com.obravex.permission.util.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.transsion.testing.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import sun.recover.im.SunApp;

@RunWith(AppTestRunner.class)
public class PermissionUtilTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;

    private Application app;
    /**
     * Filled only by listener(); the single-result tests collect into their own local list
     * instead.
     */
    private final List<String> granted = new ArrayList<>();
    private final List<String> denied = new ArrayList<>();
    private int reports;

    /** What an app passes: records the two lists, and asks with a rationale message when given one. */
    private DefaultListener listener(final String rationale) {
        return new DefaultListener() {
            @Override
            public String getRationaleMessage() {
                return rationale;
            }

            @Override
            public void onPermissionChecked(List<PermissonResult> grantedResults, List<PermissonResult> deniedResults) {
                reports++;
                for (PermissonResult r : grantedResults) granted.add(r.getPermissionName());
                for (PermissonResult r : deniedResults) denied.add(r.getPermissionName());
            }
        };
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the process came up through the splash screen, as SplashAct marks it (else the app restarts there)
        SunApp.CUR_PROCESS_ID = 0;
        // setup() takes the activity through create, start and resume, so initialize gets a
        // resumed screen.
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PermissionUtil.initialize(screen);
    }

    /** The library opens its own activity; Robolectric records the start and the test brings it up. */
    private PermissionActivity host() {
        // getNextStartedActivity consumes the recorded start, so a second call in the same test
        // sees the next started activity, which the rationale test relies on.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
    }

    /** The user answers the system dialog the host asked for. */
    private void answer(PermissionActivity host, String[] allow, String... deny) {
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        // Granting and denying change what checkSelfPermission returns, and the results array is
        // built from that, so each entry matches the user's answer; a permission in neither list
        // keeps its earlier state.
        shadowOf(app).grantPermissions(allow);
        shadowOf(app).denyPermissions(deny);
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = app.checkSelfPermission(asked.requestedPermissions[i]);
        }
        // The result goes straight to the host, as the system would deliver it; idling the main
        // looper then runs whatever the host posted in reply before the test asserts.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theHostAsksTheSystemAndReportsWhatWasGrantedAndDenied() {
        // A null rationale message means no rationale dialog, so the host goes straight to the
        // system request with both permissions, in the order given.
        PermissionUtil.checkPermission(listener(null), CAMERA, AUDIO);
        PermissionActivity host = host();
        assertEquals(host, CheckControl.get().getCurParentView());
        assertArrayEquals(new String[]{CAMERA, AUDIO}, shadowOf(host).getLastRequestedPermission().requestedPermissions);

        answer(host, new String[]{CAMERA}, AUDIO);

        assertEquals(1, reports);
        assertEquals(List.of(CAMERA), granted);
        assertEquals(List.of(AUDIO), denied);
        // After reporting, the host is expected to finish and to clear itself from CheckControl;
        // the granted camera then shows in simpleCheckPermission.
        assertTrue(host.isFinishing());
        assertNull(CheckControl.get().getCurParentView());
        assertTrue(PermissionUtil.simpleCheckPermission(CAMERA));
    }

    @Test
    public void permissionsAlreadyHeldAreReportedAtOnceWithoutTheHost() {
        // With the camera already held, no host activity is started and the single listener is
        // answered at once with a grant.
        shadowOf(app).grantPermissions(CAMERA);
        final List<PermissonResult> single = new ArrayList<>();

        PermissionUtil.checkPermission(new DefaultSingleListener() {
            @Override
            public void onPermissionChecked(PermissonResult result) {
                single.add(result);
            }
        }, CAMERA);

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, single.size());
        assertEquals(CAMERA, single.get(0).getPermissionName());
        assertTrue(single.get(0).isGranted());
    }

    @Test
    public void theSingleListenerHearsOfTheDeniedPermissionWhenNotAllAreGranted() {
        final List<PermissonResult> single = new ArrayList<>();
        PermissionUtil.checkPermission(new DefaultSingleListener() {
            @Override
            public void onPermissionChecked(PermissonResult result) {
                single.add(result);
            }
        }, CAMERA, AUDIO);

        // When one permission is refused, the single listener gets exactly one result, the denied
        // one, rather than the camera's grant.
        answer(host(), new String[]{CAMERA}, AUDIO);

        assertEquals(1, single.size());
        assertEquals(AUDIO, single.get(0).getPermissionName());
        assertFalse(single.get(0).isGranted());
    }

    private View rationale(PermissionActivity host) {
        // Idling first lets the pending fragment transaction commit; before that,
        // findFragmentByTag would find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment shown = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("rationale_view");
        return shown.requireView();
    }

    @Test
    public void aConfirmedRationaleGoesOnToAskAndACancelledOneEndsDenied() {
        // With the system saying a rationale should be shown and a message supplied, the host
        // shows the rationale dialog before any system request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);

        PermissionUtil.checkPermission(listener("The camera scans the code"), CAMERA);
        PermissionActivity host = host();
        View view = rationale(host);
        assertNull(shadowOf(host).getLastRequestedPermission());
        // Confirming the rationale leads on to the system request, answered here with the camera
        // granted.
        view.findViewById(R.id.btn_positive).performClick();
        answer(host, new String[]{CAMERA});
        assertEquals(List.of(CAMERA), granted);

        // Second round: the camera is revoked and the user cancels the rationale, so no system
        // request is made and the listener hears of a denial.
        shadowOf(app).denyPermissions(CAMERA);
        PermissionUtil.checkPermission(listener("The camera scans the code"), CAMERA);
        host = host();
        rationale(host).findViewById(R.id.btn_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(host).getLastRequestedPermission());
        // Two reports in all, one per round; denied holds only the second round's camera, because
        // the first round granted it.
        assertEquals(2, reports);
        assertEquals(List.of(CAMERA), denied);
        assertTrue(host.isFinishing());
    }

    @Test
    public void checkingBeforeInitialisingThrows() throws Exception {
        // A fresh process: nothing has called initialize() yet.
        Field context = PermissionUtil.class.getDeclaredField("sAppContext");
        context.setAccessible(true);
        context.set(null, null);
        try {
            PermissionUtil.checkPermission(listener(null), CAMERA);
            fail("checkPermission ran uninitialised");
        } catch (IllegalArgumentException expected) {
            // The library's exact message is checked, and the listener must not have been called.
            assertEquals("you need call PermissionUtil.initialize() first", expected.getMessage());
        }
        assertEquals(0, reports);
    }
}
