/*
 * Drives the workspace fragment end to end under Robolectric: each test signs a new employee in
 * through the SSO service and fills the shared gateway's portal with four categories of apps, then
 * gets the fragment from the workspace service and hosts it in a BaseActivity. The helpers find
 * tiles and titles by walking the laid-out view tree. Waiting runs the main looper in short steps
 * while background work finishes, and fails after fifteen seconds. The tests cover the
 * cached-then-fetched grid, the category tabs, the more popup with logout, how a tile opens its
 * app by type, the app lock, and logout after a revoked session.
 */
package com.transsion.tswork.ui.fragment;

import static com.transsion.testing.LiveDataWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.github.ihsg.patternlocker.PatternLockerView;
import com.google.android.material.tabs.TabLayout;
import com.transsion.security.TSSecurityActivity;
import com.transsion.tsbase.ui.activity.BaseActivity;
import com.transsion.tsbase.ui.activity.TSWebActivity;
import com.transsion.tsbase.ui.activity.TsAgrtWebActivity;
import com.transsion.tsrouter.rn.RNServiceParams;
import com.transsion.tsrouter.sso.SSOInterface;
import com.transsion.tsrouter.sso.SSOResult;
import com.transsion.tsrouter.work.WorkInterface;
import com.transsion.tswork.R;
import com.transsion.tswork.data.datasource.local.TSWorkspaceLocalDS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.transsion.testing.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import stubs.gateway.GatewayStub;
import stubs.rn.RNContainerActivity;

import sun.recover.im.SunApp;

/** The workspace screen in a tall window, so that the whole grid is laid out. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class WorkSpaceFragmentTest {
    private GatewayStub gateway;
    private SSOInterface sso;
    /**
     * Made per test from the clock, so each test registers its own account with the gateway;
     * open() passes it to the fragment and the RN test checks it.
     */
    private String empNo;

    @Before
    public void setUp() throws Exception {
        gateway = GatewayStub.shared();
        // the process came up through the splash screen, as SplashAct marks it (else the app restarts there)
        SunApp.CUR_PROCESS_ID = 0;
        // nanoTime modulo 100000 is appended as a number without padding, e.g. a nanoTime ending
        // in 04217 gives "18074217".
        empNo = "1807" + System.nanoTime() % 100000;
        gateway.addAccount(empNo, "s3cret!");
        sso = (SSOInterface) ARouter.getInstance().build("/transsion_sso/SSOService").navigation();
        // The login must succeed before the portal is seeded, so that open() can read a token for
        // this account.
        assertTrue(await(sso.ssoLogin(empNo, "s3cret!")) instanceof SSOResult.Success);
        // Removes what an earlier test left on the shared gateway, then seeds categories with sort
        // orders 1 to 4.
        gateway.clearPortal();
        gateway.putPortalCategory("common", "Common", "常用", 1);
        gateway.putPortalApp("common", app("mail", "Mail", "01"), version("02", null, null, "https://h5.example/mail"));
        gateway.putPortalCategory("system", "System", "系统", 2);
        gateway.putPortalApp("system", app("clock", "Clock", "01"), version("02", null, null, "https://h5.example/clock"));
        gateway.putPortalCategory("office", "Office", "办公", 3);
        gateway.putPortalApp("office", app("leave", "Leave", "01"), version("02", null, null, "https://h5.example/leave"));
        // Type 01 carries an activity class name as its action instead of a URL; the tile test
        // expects that activity to start.
        gateway.putPortalApp("office", app("notes", "Notes", "01"),
                version("01", "com.transsion.tsbase.ui.activity.TsAgrtWebActivity", null, null));
        gateway.putPortalApp("office", app("salary", "Salary", "01"), version("02", null, null, "https://h5.example/salary"));
        // Travel alone has enabled set to 02; the tile test expects a tap on it to start nothing
        // and show the coming-soon toast.
        gateway.putPortalApp("office", app("travel", "Travel", "02"), version("02", null, null, "https://h5.example/travel"));
        gateway.putPortalCategory("sales", "Sales", "销售", 4);
        Map<String, String> crm = app("crm", "CRM", "01");
        crm.put("icon", "https://portal.example/crm.png");
        // Type 03 carries a component name and a package; the tile test expects these in the RN
        // container's parameters. CRM alone gets an icon URL.
        gateway.putPortalApp("sales", crm, version("03", "CrmApp", "com.rn.crm", null));
    }

    /**
     * Builds one portal app record. The tests find tiles by the nameEn value; name gets a suffix
     * so it differs from nameEn.
     */
    private static Map<String, String> app(String eaId, String nameEn, String enabled) {
        Map<String, String> app = new HashMap<>();
        app.put("eaId", eaId);
        app.put("nameEn", nameEn);
        app.put("name", nameEn + "(zh)");
        app.put("enabled", enabled);
        return app;
    }

    /**
     * Builds an app's version record: type selects how a tile opens, and action, package and URL
     * stay null where that type does not use them; every app gets the same version code.
     */
    private static Map<String, String> version(String type, String action, String pkg, String url) {
        Map<String, String> version = new HashMap<>();
        version.put("evType", type);
        version.put("evVersionCode", "1.2.0");
        version.put("epAction", action);
        version.put("epName", pkg);
        version.put("appUrl", url);
        return version;
    }

    /**
     * Advances the main looper's clock by 50 ms and runs every task that falls due by then,
     * delayed ones included.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Checks the condition, then runs the main looper and sleeps 20 ms of real time between checks
     * so background threads can post their results; fails the test after 15 s of wall-clock time.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("nothing came");
            settle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The workspace screen as the IM app gets it from the workspace service, in an app activity. */
    private BaseActivity open() {
        // Each call builds a new fragment and a new host activity. commitNow adds the fragment at
        // once, so its views exist before settle runs the work it posted.
        WorkInterface work = (WorkInterface) ARouter.getInstance().build("/ts_workspace/TSWorkspace").navigation();
        Fragment fragment = work.getWorkspaceFragment(empNo, await(sso.getSSOToken()));
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
        return host;
    }

    /** The list's laid-out view whose text is text, or null. */
    private static TextView shown(View view, String text) {
        // Depth first, in child order. A TextView matches only on exact text and when isShown is
        // true, so labels under gone or invisible parents are skipped.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static RecyclerView grid(BaseActivity host) {
        return host.findViewById(R.id.ts_work_sys_rv);
    }

    /** The list's title row whose text is text, or null. */
    private static TextView title(BaseActivity host, String text) {
        // Looks only at the grid's direct children, so it finds title rows, which are TextViews
        // themselves, and not tile labels nested inside tile layouts.
        for (int i = 0; i < grid(host).getChildCount(); i++) {
            View row = grid(host).getChildAt(i);
            if (row instanceof TextView && text.contentEquals(((TextView) row).getText())) return (TextView) row;
        }
        return null;
    }

    /**
     * Waits until the text shows in the grid, then advances the looper a full second, past the
     * half-second pause, so later scrolls and taps take effect; returns the same host for
     * chaining.
     */
    private static BaseActivity openAndWaitFor(BaseActivity host, String text) {
        waitFor(() -> shown(grid(host), text) != null);
        // the list takes scrolling again half a second after it was filled
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return host;
    }

    /** Taps the tile whose name is name. */
    private static void tap(BaseActivity host, String name) {
        // The tile is the label's parent. performClick returns true only when a click listener is
        // set, so the assertion also checks that the tile handles taps.
        assertTrue(((View) shown(grid(host), name).getParent()).performClick());
        settle();
    }

    /**
     * Formats a string resource of the app under test with the given arguments.
     */
    private static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    @Test
    public void theGridShowsTheCacheThenTheServersAppsAndKeepsThemForTheNextStart() {
        BaseActivity host = openAndWaitFor(open(), "Leave");
        RecyclerView grid = grid(host);
        for (String shown : new String[] {"Mail", "Clock", string(R.string.ts_work_category_app), "Notes", "Sales", "CRM", "Office"}) {
            assertNotNull(shown, shown(grid, shown));
        }
        TabLayout tabs = host.findViewById(R.id.ts_work_category);
        // Only Office and Sales, with sort orders 3 and 4, become tabs, in that order; Common and
        // System get none.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Office", tabs.getTabAt(0).getText().toString());
        assertEquals("Sales", tabs.getTabAt(1).getText().toString());
        TSWorkspaceLocalDS store = new TSWorkspaceLocalDS();
        // The store is written in the background, so the test waits for the CRM entry before the
        // next start reads the cache.
        waitFor(() -> store.getAppInfoById("crm") != null);
        host.finish();

        gateway.clearPortal();
        gateway.putPortalCategory("other", "Other", "其他", 3);
        gateway.putPortalApp("other", app("wiki", "Wiki", "01"), version("02", null, null, "https://h5.example/wiki"));
        // Only the next portal request fails with a 500, so the second start falls back on the
        // cache and the third gets the new list.
        gateway.failNext(GatewayStub.PORTAL_VIEW, "500", "portal is down");
        host = openAndWaitFor(open(), "CRM");
        assertNotNull(shown(grid(host), "Leave"));
        assertNull(shown(grid(host), "Wiki"));
        host.finish();

        host = openAndWaitFor(open(), "Wiki");
        assertNull(shown(grid(host), "Leave"));
    }

    @Test
    public void aShorterServerListRefillsTheCachedGridTheUserScrolls() throws Exception {
        // a grid taller than the screen is stored
        for (int i = 0; i < 40; i++) {
            gateway.putPortalApp("sales", app("deal" + i, "Deal " + i, "01"), version("02", null, null, "https://h5.example/deal"));
        }
        openAndWaitFor(open(), "CRM").finish();
        TSWorkspaceLocalDS store = new TSWorkspaceLocalDS();
        waitFor(() -> store.getAppInfoById("crm") != null);
        // the server now holds one category and answers only once the stored grid is on screen
        gateway.clearPortal();
        gateway.putPortalCategory("office", "Office", "办公", 3);
        gateway.putPortalApp("office", app("leave", "Leave", "01"), version("02", null, null, "https://h5.example/leave"));
        CountDownLatch onScreen = new CountDownLatch(1);
        // Blocks the gateway's request thread until the latch opens, then removes this route and
        // hands the exchange to the normal handler. The server's answer therefore arrives only
        // after the stored grid is on screen.
        gateway.route(GatewayStub.PORTAL_VIEW, ex -> {
            try {
                onScreen.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            gateway.route(GatewayStub.PORTAL_VIEW, null);
            ex.getHttpContext().getHandler().handle(ex);
        });
        BaseActivity host = openAndWaitFor(open(), "CRM");
        RecyclerView.Adapter<?> adapter = grid(host).getAdapter();
        // Item count of the stored grid, which holds the 40 extra Deal tiles; any change means the
        // server's list has been applied.
        int stored = adapter.getItemCount();
        onScreen.countDown();

        // the user scrolls right after the list was refilled, before anything else runs
        long end = System.currentTimeMillis() + 15_000;
        // Runs main-looper tasks one at a time instead of idling, so the scroll below happens
        // right after the task that changed the adapter, before any later posted work runs.
        while (adapter.getItemCount() == stored) {
            if (System.currentTimeMillis() > end) fail("the server's list never came");
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // A 2000 px scroll is longer than the new one-app list; the grid must still come to show
        // Leave.
        grid(host).scrollBy(0, 2000);
        openAndWaitFor(host, "Leave");
        assertNull(shown(grid(host), "CRM"));
    }

    @Test
    public void theCategoryTabsJumpToTheirSectionAlsoInTheCachedGrid() {
        // a first start stores the grid; the next one, with the portal down, shows the stored one
        openAndWaitFor(open(), "CRM").finish();
        TSWorkspaceLocalDS store = new TSWorkspaceLocalDS();
        waitFor(() -> store.getAppInfoById("crm") != null);
        gateway.failNext(GatewayStub.PORTAL_VIEW, "500", "portal is down");
        // With the portal failing, this start shows only the stored grid.
        BaseActivity host = openAndWaitFor(open(), "CRM");
        View topBar = host.findViewById(R.id.ts_work_topbar);
        View quickBar = host.findViewById(R.id.ts_work_category_rl);
        assertEquals(View.GONE, quickBar.getVisibility());

        // the category strip inside the list
        View salesChip = null;
        // The in-list category strip is a RecyclerView nested among the grid's children; the chip
        // is taken from the last such child found.
        for (int i = 0; i < grid(host).getChildCount(); i++) {
            if (grid(host).getChildAt(i) instanceof RecyclerView) salesChip = shown(grid(host).getChildAt(i), "Sales");
        }
        assertTrue(salesChip.performClick());
        // the section's title comes to rest under the top bar and the category quick bar, now shown
        waitFor(() -> title(host, "Sales") != null && title(host, "Sales").getTop() == topBar.getBottom() + quickBar.getHeight()
                && grid(host).getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(View.VISIBLE, quickBar.getVisibility());
        // Tab 1 is Sales, since the tabs run Office then Sales.
        assertEquals(1, ((TabLayout) host.findViewById(R.id.ts_work_category)).getSelectedTabPosition());

        // the quick bar's tabs
        ((TabLayout) host.findViewById(R.id.ts_work_category)).getTabAt(0).select();
        // Selecting the Office tab must scroll a Leave tile to that same offset below the bars.
        waitFor(() -> shown(grid(host), "Leave") != null
                && ((View) shown(grid(host), "Leave").getParent()).getTop() == topBar.getBottom() + quickBar.getHeight());
    }

    @Test
    public void moreShowsTheVersionAndExitLogsOutAndFinishesTheApp() {
        BaseActivity host = openAndWaitFor(open(), "Leave");
        // The popup comes from the application's shadow, which tracks the latest PopupWindow
        // shown.
        assertTrue(host.findViewById(R.id.ts_work_more).performClick());
        settle();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(more.isShowing());
        TextView version = more.getContentView().findViewById(R.id.ts_more_pop_ver_tv);
        assertEquals(string(R.string.ts_work_more_version, "V2.01.13"), version.getText().toString());

        assertTrue(more.getContentView().findViewById(R.id.ts_more_pop_exit).performClick());
        settle();
        assertFalse(more.isShowing());
        // Exit closes the popup and opens a confirmation dialog. Its positive button must clear
        // the SSO token, which then reads back as an empty string, and finish the host.
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        settle();
        assertEquals("", await(sso.getSSOToken()));
        assertTrue(host.isFinishing());
    }

    @Test
    public void aTileOpensItsAppByType() {
        BaseActivity host = openAndWaitFor(open(), "CRM");

        tap(host, "Leave");
        // Type 02 tiles start TSWebActivity with the app's URL and id as extras.
        Intent h5 = shadowOf(host).getNextStartedActivity();
        assertEquals(TSWebActivity.class.getName(), h5.getComponent().getClassName());
        assertEquals("https://h5.example/leave", h5.getStringExtra(TSWebActivity.WEB_INTENT_URL));
        assertEquals("leave", h5.getStringExtra(TSWebActivity.WEB_INTENT_APP_ID));

        tap(host, "Notes");
        Intent notes = shadowOf(host).getNextStartedActivity();
        assertEquals(TsAgrtWebActivity.class.getName(), notes.getComponent().getClassName());
        // the page opens and closes again
        Robolectric.buildActivity(TsAgrtWebActivity.class, notes).setup().destroy();

        tap(host, "CRM");
        // The RN screen is started from the application context, so its intent is read from the
        // application's shadow and not the host's.
        Intent rn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only create runs, which is enough to read the parameters the container took from the
        // intent.
        RNServiceParams params = Robolectric.buildActivity(RNContainerActivity.class, rn).create().get().getParams();
        assertEquals("crm", params.getId());
        assertEquals(empNo, params.getEmpNo());
        assertEquals("com.rn.crm", params.getAppId());
        assertEquals("CrmApp", params.getComponentName());

        tap(host, "Travel");
        // Nothing starts for Travel; the toast uses a custom layout, so its text is read from the
        // tip view.
        assertNull(shadowOf(host).getNextStartedActivity());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.transsion.tsbase.R.id.ts_base_toast_tip);
        assertEquals(string(R.string.ts_work_coming_soon), toast.getText().toString());
    }

    @Test
    public void anEncryptedAppOpensOnlyPastTheAppLock() {
        gateway.putPortalApp("office", app("secret", "Secret", "01"), withEncrypt(version("02", null, null, "https://h5.example/secret")));
        BaseActivity host = openAndWaitFor(open(), "Secret");

        tap(host, "Secret");
        // An encrypted app first starts the lock screen, and the app itself is not started yet.
        Intent lock = shadowOf(host).getNextStartedActivity();
        assertEquals(TSSecurityActivity.class.getName(), lock.getComponent().getClassName());
        assertNull("not open yet", shadowOf(host).getNextStartedActivity());

        // first use: the lock asks for a new pattern, drawn twice
        TSSecurityActivity screen = Robolectric.buildActivity(TSSecurityActivity.class, lock).setup().get();
        settle();
        // Picks the pattern option, which brings up the pattern view that draw() touches.
        assertTrue(screen.findViewById(com.transsion.security.R.id.ts_security_pattern).performClick());
        settle();
        draw(screen, 0, 1, 2, 5);
        // A second of looper time lets the first drawing be handled before the confirming one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        draw(screen, 0, 1, 2, 5);
        assertTrue(screen.findViewById(com.transsion.security.R.id.ts_security_pattern_commit).performClick());
        settle();

        // Only once the pattern is set and committed does the host start the web page of the
        // secret app.
        Intent h5 = shadowOf(host).getNextStartedActivity();
        assertEquals("https://h5.example/secret", h5.getStringExtra(TSWebActivity.WEB_INTENT_URL));
    }

    @Test
    public void aFailedSessionCheckAfterOpeningLogsOut() {
        // Both the access token and the refresh token are revoked at the gateway. The tap still
        // starts the app; the session check that follows fails, so the host finishes and the token
        // is cleared.
        BaseActivity host = openAndWaitFor(open(), "Leave");
        gateway.revokeToken(await(sso.getSSOToken()));
        gateway.revokeToken(await(sso.getSSORToken()));

        tap(host, "Leave");
        assertNotNull(shadowOf(host).getNextStartedActivity());
        waitFor(host::isFinishing);
        assertEquals("", await(sso.getSSOToken()));
    }

    /**
     * Sets the version record's isEncypt field to 01, which puts the app behind the lock; changes
     * and returns the same map.
     */
    private static Map<String, String> withEncrypt(Map<String, String> version) {
        version.put("isEncypt", "01");
        return version;
    }

    /** A finger through the centres of the given cells (0..8, row by row) of the lock's pattern. */
    private static void draw(TSSecurityActivity activity, int... cells) {
        PatternLockerView view = activity.findViewById(com.transsion.security.R.id.ts_security_pattern_lock_view);
        // Cells are squares one third of the shorter side. Cell 5 is row 1, column 2, so its
        // centre is at (2.5, 1.5) cells, e.g. (250, 150) on a 300 px view.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long down = SystemClock.uptimeMillis();
        // Runs one step past the last cell: step 0 is DOWN, the middle steps are MOVE, and the
        // extra last step sends UP at the final cell; events are 10 ms apart.
        for (int i = 0; i <= cells.length; i++) {
            int index = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + 10L * i, action,
                    (index % 3 + 0.5f) * cell, (index / 3 + 0.5f) * cell, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        settle();
    }
}
