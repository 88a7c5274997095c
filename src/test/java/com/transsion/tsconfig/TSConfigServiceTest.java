/*
 * Checks the config service against the shared gateway: app-level entries come from initAppConfig,
 * and per-employee entries come from initUserConfig once an SSO session names the employee.
 * getConfig reads both kinds, and clearAllConfig and removeConfig empty what it reads. Each test
 * clears the config first, so entries left by earlier tests cannot answer its reads.
 */
package com.transsion.tsconfig;

import static com.transsion.testing.LiveDataWait.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.transsion.tsrouter.config.TSConfigInterface;
import com.transsion.tsrouter.sso.SSOInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.transsion.testing.AppTestRunner;

import stubs.gateway.GatewayStub;

@RunWith(AppTestRunner.class)
public class TSConfigServiceTest {

    @Test
    public void appAndUserConfigListsAreStoredReadAndCleared() throws Exception {
        GatewayStub gateway = GatewayStub.shared();
        // nanoTime modulo 100000 appends up to five digits, e.g. 123456789 gives 56789 and empNo
        // 180156789, so each run works with a fresh employee.
        String empNo = "1801" + System.nanoTime() % 100000;
        // As the asserts read them, the arguments are the app, the key, version "3" and finally
        // the value "1"; the user entry below likewise ends with its value.
        gateway.putAppConfig("imwav", "imwav_christmas_a", "3", "0", "1");
        gateway.putUserConfig(empNo, "imwav_platform", "5", "0", "app-7");
        SSOInterface sso = (SSOInterface) ARouter.getInstance().build("/transsion_sso/SSOService").navigation();
        // Seeds a session for empNo without logging in, so the user list fetched later is the one
        // the gateway holds for that employee.
        sso.ssoInit(empNo, "token", "rtoken");
        TSConfigInterface config = (TSConfigInterface) ARouter.getInstance().build("/transsion_config/TSConfigService").navigation();
        config.clearAllConfig();

        config.initAppConfig();
        // Loading is asynchronous, so the first read waits through eventually; the version read
        // right after can then rely on the entry being present.
        assertEquals("1", eventually(() -> config.getConfig("imwav_christmas_a")).getValue());
        assertEquals("3", config.getConfig("imwav_christmas_a").getVersion());
        assertNull("the app list holds no user entry", config.getConfig("imwav_platform"));

        config.initUserConfig();
        assertEquals("app-7", eventually(() -> config.getConfig("imwav_platform")).getValue());

        config.clearAllConfig();
        assertNull(config.getConfig("imwav_christmas_a"));
        assertNull(config.getConfig("imwav_platform"));
    }

    @Test
    public void removeConfigDropsThatKeyAndKeepsTheOthers() throws Exception {
        GatewayStub gateway = GatewayStub.shared();
        gateway.putAppConfig("imwav", "imwav_christmas_a", "3", "0", "1");
        gateway.putAppConfig("imwav", "imwav_christmas_b", "3", "0", "2");
        TSConfigInterface config = (TSConfigInterface) ARouter.getInstance().build("/transsion_config/TSConfigService").navigation();
        config.clearAllConfig();
        config.initAppConfig();
        // Waits until key b is readable, so the removal below does not race the load.
        eventually(() -> config.getConfig("imwav_christmas_b"));

        config.removeConfig("imwav_christmas_a");
        assertNull(config.getConfig("imwav_christmas_a"));
        assertEquals("2", config.getConfig("imwav_christmas_b").getValue());
    }
}
