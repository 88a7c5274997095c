package com.transsion.tsbase.network.utils;

import javax.net.ssl.HostnameVerifier;

/**
 * Host name checks for the NetworkApiModel clients: every host is accepted, as the gateways are
 * reached under names their certificates don't carry.
 */
public class HttpsUtil {
    public static HostnameVerifier getHostnameVerifier() {
        return (hostname, session) -> true;
    }
}
