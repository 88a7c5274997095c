/*
 * Both checks call the same isNetworkConnected with the same context, so they always give the same
 * answer.
 */
package com.transsion.tsbase.network.utils;

import android.content.Context;

import com.transsion.tsbase.utils.NetworksKt;

/**
 * Connectivity checks for the NetworkApiModel path.
 */
public class CommonUtils {
    public static boolean isConnected(Context context) {
        return NetworksKt.isNetworkConnected(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworksKt.isNetworkConnected(context);
    }
}
