/*
 * Drives the app lock end to end. Each test sets up the SSO session for a new employee number and
 * calls verify() as an encrypted app's launch would. It then builds the TSSecurityActivity that
 * verify() started from that same intent. Helpers tap views and drag a finger across the pattern
 * view, then advance the main looper by 50 ms after each step so that posted UI work runs. The
 * outcome arrives through a SecurityType LiveData: NONE once the lock is passed, and null while it
 * is not. The tests cover a pattern, running out of tries followed by a reset through the login
 * password, and a fingerprint through the system biometric prompt.
 */
package com.transsion.security;

import static com.transsion.testing.LiveDataWait.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import com.alibaba.android.arouter.launcher.ARouter;
import com.github.ihsg.patternlocker.PatternLockerView;
import com.transsion.security.fragment.TSBiometricFragment;
import com.transsion.security.fragment.VerificationFragment;
import com.transsion.tsrouter.security.SecurityInterface;
import com.transsion.tsrouter.security.SecurityType;
import com.transsion.tsrouter.sso.SSOInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.transsion.testing.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import stubs.gateway.GatewayStub;

@RunWith(AppTestRunner.class)
public class TSSecurityServiceTest {
    private AppCompatActivity caller;
    private String empNo;

    @Before
    public void setUp() {
        // A different employee number in each test, for example "1802" followed by the nanoTime
        // remainder 4711, which gives "18024711".
        empNo = "1802" + System.nanoTime() % 100000;
        SSOInterface sso = (SSOInterface) ARouter.getInstance().build("/transsion_sso/SSOService").navigation();
        sso.ssoInit(empNo, "token", "rtoken");
        caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** What TSApps.click() does for an encrypted app: the lookup, verify(), then it waits on the LiveData. */
    private AtomicReference<SecurityType> verify() {
        SecurityInterface security = (SecurityInterface) ARouter.getInstance().build("/transsion_security/securityservice").navigation();
        LiveData<SecurityType> data = security.verify(caller);
        AtomicReference<SecurityType> result = new AtomicReference<>();
        // The reference stays null until the lock screen decides, so tests can assert that the
        // lock is still unanswered.
        data.observeForever(result::set);
        return result;
    }

    /** The lock screen that verify() started. */
    private TSSecurityActivity lockScreen() {
        // Robolectric removes the intent from the started-activity queue as it is read, so each
        // verify() call must be followed by exactly one lockScreen() call.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(TSSecurityActivity.class.getName(), started.getComponent().getClassName());
        // The activity is built from the very intent that verify() sent, so any extras the intent
        // carries reach the lock screen.
        TSSecurityActivity activity = Robolectric.buildActivity(TSSecurityActivity.class, started).setup().get();
        settle();
        return activity;
    }

    private TSSecurityActivity verifyAndOpen() {
        verify();
        return lockScreen();
    }

    private static void settle() {
        // This runs only work that is due within 50 ms. The one-second delay in the first test is
        // waited out separately.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static String text(AppCompatActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(AppCompatActivity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        settle();
    }

    /** A finger through the centres of the given cells (0..8, row by row). */
    private static void draw(AppCompatActivity activity, int... cells) {
        PatternLockerView view = activity.findViewById(R.id.ts_security_pattern_lock_view);
        // The pattern grid is three cells across the view's shorter side. For example, a 300×300
        // view gives cell = 100, so cell 5 (row 1, column 2) is touched at (250, 150).
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        assertTrue("the pattern view is laid out", cell > 0);
        long down = SystemClock.uptimeMillis();
        // The loop runs one step more than there are cells. It sends DOWN on the first cell, MOVE
        // on every cell after that, and UP on the last cell again through Math.min. For cells 0,
        // 1, 2 this gives DOWN@0, MOVE@1, MOVE@2, UP@2, so at least one cell must be given.
        for (int i = 0; i <= cells.length; i++) {
            int index = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // downTime stays fixed for the whole gesture, while each event time is 10 ms later
            // than the one before.
            MotionEvent event = MotionEvent.obtain(down, down + 10L * i, action,
                    (index % 3 + 0.5f) * cell, (index / 3 + 0.5f) * cell, 0);
            view.dispatchTouchEvent(event);
            // The event goes back to the pool once the view has handled it.
            event.recycle();
        }
        settle();
    }

    private static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /**
     * Opens pattern setup, draws the same pattern as entry and as confirmation, and commits it.
     * This leaves a stored lock for later verify() calls.
     */
    private static TSSecurityActivity setUpPattern(TSSecurityActivity activity, int... cells) {
        click(activity, R.id.ts_security_pattern);
        draw(activity, cells);
        draw(activity, cells);
        click(activity, R.id.ts_security_pattern_commit);
        return activity;
    }

    @Test
    public void aPatternDrawnTwiceIsStoredAndLaterOpensTheApp() {
        AtomicReference<SecurityType> result = verify();
        TSSecurityActivity activity = lockScreen();
        assertEquals(string(R.string.ts_security_title_main), text(activity, R.id.ts_security_topbar_title));

        click(activity, R.id.ts_security_pattern);
        // A three-cell pattern is expected to be rejected with the size tip.
        draw(activity, 0, 1, 2);
        assertEquals(string(R.string.ts_security_pattern_size_tip), text(activity, R.id.ts_security_pattern_status));
        draw(activity, 0, 1, 2, 5);
        assertEquals(string(R.string.ts_security_pattern_first_tip), text(activity, R.id.ts_security_pattern_status));
        // The prompt for the second drawing appears only after one second, which is longer than
        // the 50 ms that settle() covers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(string(R.string.ts_security_pattern_second_tip), text(activity, R.id.ts_security_pattern_status));
        draw(activity, 0, 1, 2, 4);
        assertEquals(string(R.string.ts_security_pattern_retry_tip), text(activity, R.id.ts_security_pattern_status));
        // A mismatched confirmation keeps commit disabled until a matching pattern is drawn.
        assertFalse(activity.findViewById(R.id.ts_security_pattern_commit).isEnabled());
        draw(activity, 0, 1, 2, 5);
        click(activity, R.id.ts_security_pattern_commit);

        assertEquals(SecurityType.NONE, eventually(result::get));
        assertTrue(activity.isFinishing());

        result = verify();
        activity = lockScreen();
        // With a pattern now stored, the screen opens in verify mode rather than setup mode.
        assertEquals(string(R.string.ts_security_title_veri), text(activity, R.id.ts_security_topbar_title));
        draw(activity, 0, 1, 2, 4);
        // The error string is formatted with 2 after one wrong pattern. The next test expects 0
        // after three failed draws, the two-cell draw included.
        assertEquals(string(R.string.ts_security_error_pwd, 2), text(activity, R.id.ts_security_pattern_status));
        // A wrong pattern leaves the LiveData unanswered, so the caller keeps waiting.
        assertNull(result.get());
        draw(activity, 0, 1, 2, 5);
        assertEquals(SecurityType.NONE, eventually(result::get));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noTriesLeftOpensTheVerificationWhereTheLoginPasswordResetsTheLock() throws Exception {
        GatewayStub.shared().addAccount(empNo, "s3cret!");
        // The lock is stored with pattern 3-4-5-8, so every pattern drawn below is wrong.
        setUpPattern(verifyAndOpen(), 3, 4, 5, 8);

        AtomicReference<SecurityType> result = verify();
        TSSecurityActivity activity = lockScreen();
        draw(activity, 0, 1, 2, 5);
        draw(activity, 0, 1);
        // After two failures the verification fragment is not shown yet.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(SecurityType.PATTERN.name()));
        draw(activity, 6, 7, 8, 5);
        assertEquals(string(R.string.ts_security_error_pwd, 0), text(activity, R.id.ts_security_pattern_status));
        // With no tries left the pattern view is disabled and the verification fragment appears
        // under the PATTERN tag.
        assertFalse(activity.findViewById(R.id.ts_security_pattern_lock_view).isEnabled());

        Fragment verification = activity.getSupportFragmentManager().findFragmentByTag(SecurityType.PATTERN.name());
        assertTrue(verification instanceof VerificationFragment);
        View dialog = verification.requireView();
        TextView password = dialog.findViewById(R.id.ts_security_verification_pwd);
        TextView status = dialog.findViewById(R.id.ts_security_verification_status);
        password.setText("guess");
        assertTrue(dialog.findViewById(R.id.ts_security_verification_confirm).performClick());
        eventually(() -> status.getText().length() > 0);
        assertEquals(string(R.string.ts_security_verification_error), status.getText().toString());
        // A wrong login password only shows an error, and the lock screen still reports exist().
        assertTrue(activity.exist());

        password.setText("s3cret!");
        assertTrue(dialog.findViewById(R.id.ts_security_verification_confirm).performClick());
        // The right password removes the stored lock and the fragment. The screen then falls back
        // to setup mode, and the caller's result stays null because the lock was not passed.
        eventually(() -> !activity.exist() && !verification.isAdded());
        settle();
        assertEquals(string(R.string.ts_security_title_main), text(activity, R.id.ts_security_topbar_title));
        assertNotNull(activity.findViewById(R.id.ts_security_pattern));
        assertNull("the lock is not passed", result.get());

        activity.finish();
        verify();
        // A new lock screen opened after the reset reports no stored lock.
        assertFalse("the stored lock is gone", lockScreen().exist());
    }

    @Test
    public void aFingerprintIsSetUpAndVerifiedThroughThePrompt() {
        ShadowBiometricManager biometrics = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        // When biometrics cannot authenticate, the fingerprint row is hidden.
        biometrics.setCanAuthenticate(false);
        TSSecurityActivity activity = verifyAndOpen();
        assertEquals("no biometric to use: no fingerprint row",
                View.GONE, activity.findViewById(R.id.ts_security_fingerprint).getVisibility());
        activity.finish();

        biometrics.setCanAuthenticate(true);
        AtomicReference<SecurityType> result = verify();
        activity = lockScreen();
        // Tapping the fingerprint row with biometrics available raises the system prompt. Success
        // through that prompt answers NONE.
        click(activity, R.id.ts_security_fingerprint);
        assertNotNull("the system prompt is up", ShadowBiometricPrompt.getCurrentPrompt());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals(SecurityType.NONE, eventually(result::get));

        result = verify();
        activity = lockScreen();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.ts_security_container);
        assertTrue(shown instanceof TSBiometricFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ts_security_fingerprint_unrecognized).getVisibility());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals(SecurityType.NONE, eventually(result::get));
        assertTrue(activity.isFinishing());
    }
}
