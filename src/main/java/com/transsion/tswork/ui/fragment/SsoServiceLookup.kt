/*
 * Looks up the SSO service through ARouter again on every call.
 */
package com.transsion.tswork.ui.fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.transsion.tsrouter.sso.SSOInterface

internal object SsoServiceLookup : () -> SSOInterface {

    override fun invoke(): SSOInterface {
        // The cast throws if navigation returns null or another type.
        return ARouter.getInstance().build("/transsion_sso/SSOService")
            .navigation() as SSOInterface
    }
}
