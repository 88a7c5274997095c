/*
 * Gets the privacy-agreement service through ARouter by its route path and checks its
 * LiveData<Boolean> result against the shared GatewayStub. The success test waits for the result
 * and then looks up the gateway's recorded acceptance by this test's employee number. It checks
 * the version, type, language and device fields that the service sent. The failure test makes the
 * gateway fail the next privacy call and expects the LiveData to yield false.
 */
package com.transsion.outbscommon;

import static com.transsion.testing.LiveDataWait.await;
import static com.transsion.testing.LiveDataWait.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.transsion.tsrouter.outbs.OutBSCommonInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.transsion.testing.AppTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubs.gateway.GatewayStub;

@RunWith(AppTestRunner.class)
public class OutBSCommonServicesTest {
    private GatewayStub gateway;
    private OutBSCommonInterface outBS;
    private String empNo;

    @Before
    public void setUp() throws Exception {
        gateway = GatewayStub.shared();
        // The nanoTime remainder (0..99999) makes the number differ from run to run. For example,
        // a remainder of 12345 gives "180012345", so the account filter below picks this test's
        // record among all that the shared gateway keeps.
        empNo = "1800" + System.nanoTime() % 100000;
        outBS = (OutBSCommonInterface) ARouter.getInstance().build("/ts_outbs/OutBSCommonServices").navigation();
    }

    @Test
    public void anAcceptanceReachesTheServer() {
        assertTrue(await(outBS.uploadPrivacyAgreement(empNo, 0L, "1.0.0")));

        // findFirst().get() throws if no acceptance with this account was recorded, which fails
        // the test.
        JsonObject accepted = gateway.privacyAcceptances().stream()
                .filter(o -> empNo.equals(o.get("account").getAsString())).findFirst().get();
        assertEquals("1.0.0", accepted.get("version").getAsString());
        assertEquals(3, accepted.get("type").getAsInt());
        assertEquals("en", accepted.get("language").getAsString());
        assertTrue(accepted.get("deviceInfo").getAsString().startsWith("android-8-"));
    }

    @Test
    public void aRefusalGivesFalse() {
        // Only the next privacy-agreement call fails, with code "500" and the given message.
        gateway.failNext(GatewayStub.PRIVACY_AGREEMENT, "500", "record store is down");

        LiveData<Boolean> result = outBS.uploadPrivacyAgreement(empNo, 0L, "1.0.0");

        AtomicReference<Boolean> value = new AtomicReference<>();
        // observeForever keeps the LiveData active without a lifecycle owner. Each value it emits
        // is stored in the reference, which stays null until the upload has finished.
        result.observeForever(value::set);
        eventually(() -> value.get() != null);
        assertFalse(value.get());
    }
}
