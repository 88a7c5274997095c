/*
 * Holds the base address and endpoint paths used by the SSO Retrofit interface.
 */
package com.transsion.tssso.common

object SSOConstant {

    private const val SOS_SERVICE = "/service-pt-unified-auth"

    const val SSO_BASE_URL =
        "http://auth-gateway.example:9099"

    /**
     * Each action path starts with the private service root.
     */
    const val SSO_ACTION_LOGIN = "$SOS_SERVICE/pt-unified-auth/login"

    const val SSO_ACTION_CHECK = "$SOS_SERVICE/pt-unified-auth/auth"

    const val SSO_ACTION_RENEW = "$SOS_SERVICE/pt-unified-auth/refresh"
}
