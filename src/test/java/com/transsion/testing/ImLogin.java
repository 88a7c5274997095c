package com.transsion.testing;

import static com.transsion.testing.LiveDataWait.await;
import static org.junit.Assert.assertTrue;

import sun.recover.im.controls.LoginControl;
import sun.recover.im.dblib.DBManager;
import sun.recover.manager.AppComConfig;
import sun.recover.manager.USerUtils;
import stubs.gateway.GatewayStub;
import stubs.imgateway.ImGatewayStub;
import stubs.tokens.TokenAuthority;

/**
 * Logs a new user in as the app does: the SSO login of LoginControl (the company token and the uid,
 * which names the user's database), the login name as LoginPass stores it, and the IM token pair as
 * ServerRxMsg stores the IM server's answer (here issued by the IM gateway stand-in), after forgetting the
 * previous user as USerUtils.loginOut does.
 */
public final class ImLogin {
    public final String empNo;
    public final String uid;
    public final TokenAuthority.Tokens tokens;

    private ImLogin(String empNo, String uid, TokenAuthority.Tokens tokens) {
        this.empNo = empNo;
        this.uid = uid;
        this.tokens = tokens;
    }

    /** A new account, its employee record (userId = uid) in the IM gateway, logged in. */
    public static ImLogin newUser(String realName) throws Exception {
        GatewayStub gateway = GatewayStub.shared();
        ImGatewayStub im = ImGatewayStub.shared();
        String empNo = "1801" + System.nanoTime() % 1_000_000;
        String uid = gateway.addAccount(empNo, "s3cret!");
        im.addEmployee(uid, empNo, realName, "", 1_000L);
        // what USerUtils.loginOut forgets of the previous user (its cached values and database session)
        AppComConfig.get().clear();
        DBManager.mDaoSession = null;
        assertTrue(await(LoginControl.me().login(empNo, "s3cret!")).isSuccess());
        USerUtils.setLoginName(empNo);
        TokenAuthority.Tokens tokens = im.issueToken(empNo);
        USerUtils.setToken(tokens.token);
        USerUtils.setreToken(tokens.refreshToken);
        return new ImLogin(empNo, uid, tokens);
    }
}
