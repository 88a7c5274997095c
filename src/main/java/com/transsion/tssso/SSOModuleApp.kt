package com.transsion.tssso

import com.transsion.tsbase.ui.appdelegate.RouteTableLifecycle
import com.transsion.tsrouter.sso.TS_SSO_SERVICE

/**
 * The SSO module's route table: TS_SSO_SERVICE reaches SSOServices.
 */
class SSOModuleApp : RouteTableLifecycle(TS_SSO_SERVICE to SSOServices::class.java)
