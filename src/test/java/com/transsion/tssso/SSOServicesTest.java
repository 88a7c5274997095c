/*
 * Tests the SSO service against accounts registered on the shared gateway. Login keeps the issued
 * token, refresh token and employee info; ssoCheck either validates the session or renews it;
 * logout clears the tokens only. setUp gives each test a new employee number. The gateway's
 * isTokenValid and isRefreshTokenValid confirm that what the service keeps matches what the server
 * issued.
 */
package com.transsion.tssso;

import static com.transsion.testing.LiveDataWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.transsion.tsrouter.sso.SSOInterface;
import com.transsion.tsrouter.sso.SSOResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.transsion.testing.AppTestRunner;

import stubs.gateway.GatewayStub;

@RunWith(AppTestRunner.class)
public class SSOServicesTest {
    private GatewayStub gateway;
    private SSOInterface sso;
    private String empNo;

    @Before
    public void setUp() throws Exception {
        gateway = GatewayStub.shared();
        // Prefix 1800 plus up to five digits of nanoTime, so accounts from earlier tests are
        // unlikely to collide.
        empNo = "1800" + System.nanoTime() % 100000;
        gateway.addAccount(empNo, "s3cret!");
        sso = (SSOInterface) ARouter.getInstance().build("/transsion_sso/SSOService").navigation();
    }

    private String login() {
        SSOResult result = await(sso.ssoLogin(empNo, "s3cret!"));
        // The result's string is the assertion message, so a refused login shows what came back in
        // the test output.
        assertTrue(String.valueOf(result), result instanceof SSOResult.Success);
        return ((SSOResult.Success) result).getToken();
    }

    @Test
    public void loginKeepsTheSessionThatTheServerIssued() {
        String token = login();

        assertTrue(gateway.isTokenValid(token));
        assertEquals(token, await(sso.getSSOToken()));
        assertTrue(gateway.isRefreshTokenValid(await(sso.getSSORToken())));
        assertEquals(empNo, await(sso.getSSOInfo()).getEmpNo());
        assertFalse(await(sso.getSSOUid()).isEmpty());
    }

    @Test
    public void aBlankFieldIsRefusedAndAWrongPasswordFails() {
        SSOResult blank = await(sso.ssoLogin(empNo, ""));
        // An empty password is refused with 10000 and a wrong one fails with 10001; the casts
        // throw if a Success comes back instead.
        assertEquals("10000", ((SSOResult.Failure) blank).getCode());

        SSOResult wrong = await(sso.ssoLogin(empNo, "guess"));
        assertEquals("10001", ((SSOResult.Failure) wrong).getCode());
    }

    @Test
    public void checkAcceptsAValidTokenAndRenewsARevokedOneReplacingBothTokens() {
        String token = login();
        // Kept so the test can show that renewal invalidates the old refresh token.
        String rtoken = await(sso.getSSORToken());
        SSOResult checked = await(sso.ssoCheck(empNo));
        assertEquals(token, ((SSOResult.Success) checked).getToken());

        // With the access token revoked, ssoCheck must renew rather than echo it; the asserts
        // expect a fresh token and refresh token, both stored, and the old refresh token no longer
        // valid.
        gateway.revokeToken(token);
        SSOResult renewed = await(sso.ssoCheck(empNo));
        String newToken = ((SSOResult.Success) renewed).getToken();
        assertNotEquals(token, newToken);
        assertTrue(gateway.isTokenValid(newToken));
        assertEquals(newToken, await(sso.getSSOToken()));
        assertFalse(gateway.isRefreshTokenValid(rtoken));
        assertTrue(gateway.isRefreshTokenValid(await(sso.getSSORToken())));
    }

    @Test
    public void logoutDropsOnlyTheTokens() {
        // Seeds a session locally, with no server call, so logout is checked against known values.
        sso.ssoInit("18000001", "token-a", "rtoken-a");

        assertTrue(await(sso.ssoLogout()));

        assertEquals("", await(sso.getSSOToken()));
        assertEquals("", await(sso.getSSORToken()));
        assertEquals("18000001", await(sso.getSSOInfo()).getEmpNo());
    }
}
