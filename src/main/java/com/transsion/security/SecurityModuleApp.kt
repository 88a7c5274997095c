package com.transsion.security

import com.transsion.tsbase.ui.appdelegate.RouteTableLifecycle
import com.transsion.tsrouter.security.TS_SECURITY_SERVICE

/**
 * The security module's route table: TS_SECURITY_SERVICE reaches TSSecurityService.
 */
class SecurityModuleApp : RouteTableLifecycle(TS_SECURITY_SERVICE to TSSecurityService::class.java)
