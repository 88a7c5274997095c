package com.transsion.tsbase.network.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

/**
 * Host name checks for the NetworkApiModel clients: the platform's default verifier is used, so a
 * host must match a name its certificate carries.
 */
public class HttpsUtil {
    public static HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
