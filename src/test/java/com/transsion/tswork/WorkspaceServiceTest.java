/*
 * Tests the workspace service against the shared gateway with a logged-in employee.
 * initSubscriptionsList fetches subscriptions and stores them, and getSubscriptionInfo finds
 * stored enabled ones. initAppConfig and initUserConfig write config rows into the local workspace
 * store. openRNApp looks up a portal app by package and starts the RN container with its
 * parameters. setUp clears the gateway's portal, then registers and logs in a new account, whose
 * number the user config and RN params are tied to. Assertions read the local store directly
 * through TSWorkspaceLocalDS.
 */
package com.transsion.tswork;

import static com.transsion.testing.LiveDataWait.await;
import static com.transsion.testing.LiveDataWait.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.transsion.tsrouter.rn.RNServiceParams;
import com.transsion.tsrouter.sso.SSOInterface;
import com.transsion.tsrouter.sso.SSOResult;
import com.transsion.tsrouter.work.SubscriptionInfo;
import com.transsion.tsrouter.work.WorkInterface;
import com.transsion.tswork.data.datasource.local.TSWorkspaceLocalDS;
import com.transsion.tswork.data.repository.TSWorkSpaceRepository;
import com.transsion.tswork.entity.localentity.TSEmpConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.transsion.testing.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubs.gateway.GatewayStub;
import stubs.rn.RNContainerActivity;

@RunWith(AppTestRunner.class)
public class WorkspaceServiceTest {
    private GatewayStub gateway;
    private WorkInterface work;
    private String empNo;

    @Before
    public void setUp() throws Exception {
        gateway = GatewayStub.shared();
        // Otherwise portal apps put by earlier tests would be in the list that getAppItems loads.
        gateway.clearPortal();
        empNo = "1806" + System.nanoTime() % 100000;
        gateway.addAccount(empNo, "s3cret!");
        SSOInterface sso = (SSOInterface) ARouter.getInstance().build("/transsion_sso/SSOService").navigation();
        // Logs in through the gateway, so the session holds this employee, whose number the RN
        // params must carry.
        assertTrue(await(sso.ssoLogin(empNo, "s3cret!")) instanceof SSOResult.Success);
        work = (WorkInterface) ARouter.getInstance().build("/ts_workspace/TSWorkspace").navigation();
    }

    /**
     * Builds one subscription row as the gateway returns it. apCode is "code-" plus apId, which is
     * what getSubscriptionInfo and codes() match on. modifiTime is the change time that the test
     * advances.
     */
    private static Map<String, Object> subscription(String apId, String enable, long modified) {
        Map<String, Object> s = new HashMap<>();
        s.put("apId", apId);
        s.put("apCode", "code-" + apId);
        s.put("name", "Subscription " + apId);
        s.put("apUrl", "https://sub.example/" + apId);
        s.put("apEnable", enable);
        s.put("creationTime", 1000L);
        s.put("modifiTime", modified);
        return s;
    }

    private static List<String> codes(List<SubscriptionInfo> list) {
        return list.stream().map(SubscriptionInfo::getCode).collect(Collectors.toList());
    }

    @Test
    public void subscriptionsComeOnlyWhenChangedSinceTheNewestStoredRowAndOnlyEnabledOnesAreFound() {
        // Ids carry empNo so they differ between runs.
        String a = "a" + empNo, b = "b" + empNo, c = "c" + empNo;
        gateway.putSubscription(subscription(a, "01", 1000L));
        gateway.putSubscription(subscription(b, "02", 2000L));

        // The first fetch returns both rows in order, disabled b included.
        assertEquals(List.of("code-" + a, "code-" + b), codes(await(work.initSubscriptionsList())));
        SubscriptionInfo found = eventually(() -> work.getSubscriptionInfo("code-" + a));
        assertEquals("https://sub.example/" + a, found.getApUrl());
        assertEquals(1000L, found.getModifiTime());
        // b was fetched, but with apEnable "02" it is not found.
        assertNull("disabled", work.getSubscriptionInfo("code-" + b));

        gateway.putSubscription(subscription(c, "01", 3000L));
        // After c arrives with modifiTime 3000, past b's 2000, the next fetch returns only c
        // rather than a and b again.
        assertEquals(List.of("code-" + c), codes(await(work.initSubscriptionsList())));
        eventually(() -> work.getSubscriptionInfo("code-" + c));
    }

    @Test
    public void appAndUserConfigRowsAreStored() {
        // Keys include empNo, so rows from earlier runs do not satisfy the queries.
        String appKey = "app/" + empNo, userKey = "user/" + empNo;
        gateway.putAppConfig("imwav", appKey, "3", "APPLY", "true");
        gateway.putUserConfig(empNo, userKey, "3", "USER", "on");
        TSWorkspaceLocalDS store = new TSWorkspaceLocalDS();

        work.initAppConfig();
        TSEmpConfig app = eventually(() -> store.queryConfigFromKey(appKey));
        assertEquals("true", app.getEcpValue());
        // initAppConfig writes app rows only; the user key appears only after initUserConfig.
        assertNull("app config only", store.queryConfigFromKey(userKey));

        work.initUserConfig();
        TSEmpConfig user = eventually(() -> store.queryConfigFromKey(userKey));
        assertEquals("on", user.getEcpValue());
        // The fourth gateway argument is kept as the row's type.
        assertEquals("USER", user.getEcpType());
    }

    @Test
    public void openRNAppOpensTheEnabledAppOfThePackage() {
        // A category holding both apps below, whose packages openRNApp is later called with.
        gateway.putPortalCategory("rn", "Mobile", "移动", 3);
        gateway.putPortalApp("rn", Map.of("eaId", "rn-on", "nameEn", "Leave", "enabled", "01", "icon", "https://portal.example/leave.png"),
                Map.of("evType", "03", "evVersionCode", "2.1.0", "epAction", "LeaveApp", "epName", "com.rn.leave"));
        gateway.putPortalApp("rn", Map.of("eaId", "rn-off", "nameEn", "Old", "enabled", "02", "icon", "https://portal.example/old.png"),
                Map.of("evType", "03", "evVersionCode", "1.0.0", "epAction", "OldApp", "epName", "com.rn.old"));
        // the workspace's list, which the workspace screen loads and stores
        new TSWorkSpaceRepository().getAppItems(empNo);
        TSWorkspaceLocalDS store = new TSWorkspaceLocalDS();
        // Waits until the disabled app's row is stored before opening apps by package.
        eventually(() -> store.getAppInfoById("rn-off"));

        work.openRNApp("com.rn.old", null, null);
        // Opening a disabled app's package starts no activity.
        assertNull("disabled", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The route name and JSON parameter are passed through unchanged.
        work.openRNApp("com.rn.leave", "detail", "{\"id\":7}");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Creates the container from the started intent and reads the params it parsed; id,
        // version and component come from the enabled app's row, empNo from the session.
        RNServiceParams params = Robolectric.buildActivity(RNContainerActivity.class, started).create().get().getParams();
        assertEquals("rn-on", params.getId());
        assertEquals(empNo, params.getEmpNo());
        assertEquals("com.rn.leave", params.getAppId());
        assertEquals("2.1.0", params.getVersion());
        assertEquals("LeaveApp", params.getComponentName());
        assertEquals("detail", params.getRouteName());
        assertEquals("{\"id\":7}", params.getParamValue());
    }
}
