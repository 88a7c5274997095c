/*
 * Tests the main screen against the shared gateway and IM gateway stubs. Each test starts logged
 * in with a login name and own id made from one clock value, opens MainActivity through
 * Robolectric, then drives its tabs, dialogs, popups and events, using eventually where the app's
 * work finishes on other threads. After each test the app's services and screens are ended before
 * the gateway stub is stopped.
 */
package sun.recover.im;

import static com.transsion.testing.LiveDataWait.await;
import static com.transsion.testing.LiveDataWait.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;
import com.transsion.tsbase.ui.activity.TSWebActivity;
import com.transsion.tsrouter.sso.SSOInterface;
import com.transsion.tswork.ui.fragment.WorkSpaceFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.Optional;

import stubs.device.qr.QRService;
import stubs.gateway.GatewayStub;
import stubs.imgateway.ImGatewayStub;
import stubs.tokens.TokenAuthority;
import sun.recover.ImSession;
import sun.recover.bean.EventBean;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.fragment.SunFriendFrag;
import sun.recover.im.fragment.SunMeFrag;
import sun.recover.im.fragment.SunMsgFrag;
import sun.recover.manager.USerUtils;
import sun.recover.widget.GeneralTopView;
import sun.subaux.im.usermanager.MeUtils;

@RunWith(AppTestRunner.class)
public class MainActivityTest {
    private GatewayStub gateway;
    private ImGatewayStub imGateway;
    private String empNo;
    private String uid;
    private TokenAuthority.Tokens tokens;

    /** Logged in as the IM login leaves it: login name, the IM back end's tokens, own id. */
    @Before
    public void loggedIn() throws Exception {
        gateway = GatewayStub.shared();
        imGateway = ImGatewayStub.shared();
        // One value feeds both names, e.g. a nanoTime ending in 123456 gives login name "ma123456"
        // and id "4123456".
        long n = System.nanoTime() % 1_000_000;
        empNo = "ma" + n;
        uid = String.valueOf(4_000_000 + n);
        // Kept so later checks can tell the start-up refresh replaced these tokens.
        tokens = imGateway.issueToken(empNo);
        USerUtils.setLoginName(empNo);
        USerUtils.setToken(tokens.token);
        USerUtils.setreToken(tokens.refreshToken);
        USerUtils.setLoginStatus(true);
        MeUtils.setId(Long.parseLong(uid));
        SunApp.CUR_PROCESS_ID = 0;
    }

    @After
    public void forgetPublishedVersions() {
        // The process is ended first, so no service or screen of this test is still running when
        // the gateway stub stops.
        AppRun.endProcess();
        gateway.stop();
    }

    private static MainActivity open() {
        // setup() creates, starts, resumes and shows the activity in one go; this controller is
        // not kept in AppRun's screen list, so endProcess does not end it.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Fragment page(MainActivity main, int position) {
        // Pager pages are found by the tag the fragment pager gives them, e.g. position 2 is
        // "android:switcher:" + R.id.viewPager + ":2".
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
    }

    @Test
    public void theMessagesContactsMeAndWorkspaceTabsOpenTheirFragmentsAndSetTheTopBar() {
        MainActivity main = open();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        GeneralTopView top = main.topView; // the tab items hold top views of their own
        View head = main.findViewById(R.id.topHeadLayout);
        Class<?>[] shown = {SunMsgFrag.class, SunFriendFrag.class, SunMeFrag.class, WorkSpaceFragment.class};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            tabs.getTabAt(i).select();
            // Idling lets the posted page switch run before the page is checked as resumed.
            AppRun.idle(10);
            assertTrue(shown[i].getSimpleName(), shown[i].isInstance(page(main, i)) && page(main, i).isResumed());
            switch (i) {
                case 0:
                    assertEquals(main.getString(com.wang.avi.R.string.app_name), top.getLeftTv().getText().toString());
                    assertEquals(View.VISIBLE, head.getVisibility());
                    break;
                case 1:
                    assertEquals(main.getString(R.string.string_lianxr), top.getLeftTv().getText().toString());
                    break;
                case 2:
                    // On the third tab the head layout is hidden but kept in the layout, while the
                    // top bar stays shown.
                    assertEquals(View.INVISIBLE, head.getVisibility());
                    assertEquals(View.VISIBLE, top.getVisibility());
                    break;
                default:
                    // On the workspace tab the top bar is removed from the layout entirely.
                    assertEquals(View.GONE, top.getVisibility());
            }
        }
    }

    @Test
    public void theReminderToRemoveTheOldAppIsNotShownAgainOnTheNextStart() {
        PackageInfo old = new PackageInfo();
        old.packageName = "sun.recover.im";
        // Installing a package under this name is what makes the first start show the reminder.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(old);
        open();
        // orElseThrow fails the test if the first start showed no reminder; dismissing it is the
        // step the second start must remember.
        oldAppReminder().orElseThrow().dismiss();
        open();
        assertFalse(oldAppReminder().isPresent());
    }

    private static Optional<Dialog> oldAppReminder() {
        String text = RuntimeEnvironment.getApplication().getString(R.string.alert_delete_old_app_content);
        // Takes the first dialog that is still showing and whose message view holds exactly the
        // reminder's text.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && d.findViewById(android.R.id.message) instanceof TextView
                && text.equals(((TextView) d.findViewById(android.R.id.message)).getText().toString())).findFirst();
    }

    @Test
    public void theTopBarsScanItemOpensTheScannerOnceCameraAndStorageAreAllowed() {
        // Both permissions are granted up front, so the scan item goes straight to the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = open();
        main.findViewById(R.id.img_right).performClick();
        // The top bar's menu is the latest popup window the app showed.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_qrScanner).performClick();
        // The QR stub is expected to return 1 for the URL once the scanner is open.
        assertEquals(1, QRService.pointCameraAt("https://meeting.example/join?id=7"));
    }

    @Test
    public void theUnreadBadgeShowsTheCountCapsAt99PlusAndHidesAtZero() {
        MainActivity main = open();
        TextView badge = main.findViewById(R.id.msgCount);
        // sent until it holds: the conversation list reports its own count once it has loaded
        eventually(() -> badge(badge, "7", View.VISIBLE, "7"));
        // 100 is past the cap, so the badge reads "99+" rather than the count.
        eventually(() -> badge(badge, "100", View.VISIBLE, "99+"));
        // Zero hides the badge; its text is not checked then.
        eventually(() -> badge(badge, "0", View.GONE, null));
    }

    private static boolean badge(TextView badge, String count, int visibility, String text) {
        // Posts the count as a refresh event and idles so the main looper delivers it; the result
        // lets eventually resend until the badge matches.
        EventBean.sendRefreshEvent(6, count);
        AppRun.idle(10);
        return badge.getVisibility() == visibility && (text == null || text.equals(badge.getText().toString()));
    }

    @Test
    public void startUpFetchesOwnUserGroupsAndTheSyncChecksForUpdatesAndRefreshesTheTokens() throws Exception {
        long now = System.currentTimeMillis();
        String colleague = String.valueOf(Long.parseLong(uid) + 1);
        // Seeds a department, the logged-in user, a colleague and a group holding both.
        imGateway.addDepartment("d" + uid, "0", "Dept", now);
        imGateway.addEmployee(uid, empNo, "Me", "d" + uid, now);
        imGateway.addEmployee(colleague, "co" + empNo, "Colleague", "d" + uid, now);
        String group = imGateway.addGroup("Team " + uid, uid, colleague);
        int installed = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.transsion.imwav", 0).versionCode;
        // The published versionCode is one above the installed one, e.g. installed 5 gives
        // "2.1.6".
        gateway.publishVersion("com.transsion.imwav", "2.1." + (installed + 1), "01", Map.of("en", "New"), new byte[16]);

        open();

        eventually(() -> UserDBHelper.me().getUSer(uid));
        eventually(() -> GroupDBHelper.me().getDbBeanGroup(group));
        eventually(() -> UserDBHelper.me().getUSer(colleague));
        // Yields the latest dialog only while it is showing, so eventually waits for the update
        // dialog to appear.
        Dialog update = eventually(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null);
        assertEquals("2.1", ((TextView) update.findViewById(R.id.newVersionNumber)).getText().toString());
        eventually(() -> !tokens.token.equals(USerUtils.getToken()));
        assertTrue(imGateway.isTokenValid(USerUtils.getToken()));
        assertTrue(imGateway.isRefreshTokenValid(USerUtils.getreToken()));
        // The old refresh token must no longer be accepted once the sync has swapped it.
        assertFalse(imGateway.isRefreshTokenValid(tokens.refreshToken));
    }

    @Test
    @Config(qualifiers = "w360dp-h1000dp") // the workspace grid is laid out whole
    public void restartedWithTheStoredLoginAWorkspaceTileOpensWithoutLoggingOut() throws Exception {
        // The portal is emptied and given one category holding the single "Leave" app.
        gateway.clearPortal();
        gateway.putPortalCategory("office", "Office", "办公", 3);
        gateway.putPortalApp("office", Map.of("eaId", "leave", "nameEn", "Leave", "name", "Leave", "enabled", "01"),
                Map.of("evType", "02", "evVersionCode", "1.2.0", "appUrl", "https://h5.example/leave"));
        MainActivity main = open();
        eventually(() -> !tokens.token.equals(USerUtils.getToken())); // the start-up refresh is done
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).select();

        // The tile is looked up by its text in the workspace list and accepted only once it is
        // shown.
        View tile = eventually(() -> Optional.ofNullable(ImSession.withText(main.findViewById(com.transsion.tswork.R.id.ts_work_sys_rv), "Leave"))
                .filter(View::isShown).orElse(null));
        // The click goes to the tile's parent, and performClick must report a handled click.
        assertTrue(((View) tile.getParent()).performClick());
        // Fails unless the web screen is started within 2 seconds of the tap.
        AppRun.awaitStart(TSWebActivity.class, 2000);
        // the session check that follows the tap keeps the user logged in
        SSOInterface sso = (SSOInterface) ARouter.getInstance().build("/transsion_sso/SSOService").navigation();
        // For 2 seconds, each round idles the main looper and checks that the main screen is not
        // finishing and the SSO token is not empty.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            AppRun.idle(10);
            assertFalse("logged out", main.isFinishing() || await(sso.getSSOToken()).isEmpty());
        }
    }
}
