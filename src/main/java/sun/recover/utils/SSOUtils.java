package sun.recover.utils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.transsion.tsrouter.sso.SSOInterface;

import sun.recover.manager.USerUtils;

/**
 * The IM side's calls into the SSO module (/transsion_sso/SSOService).
 */
public class SSOUtils {

    private static SSOInterface sso() {
        return (SSOInterface) ARouter.getInstance().build("/transsion_sso/SSOService").navigation();
    }

    /** Renews the SSO tokens of the logged-in employee. */
    public static void refreshSSO() {
        SSOInterface sso = sso();
        if (sso != null) {
            sso.ssoRenew(USerUtils.getLoginName());
        }
    }

    public static void ssoLogout() {
        SSOInterface sso = sso();
        if (sso != null) {
            sso.ssoLogout();
        }
    }
}
