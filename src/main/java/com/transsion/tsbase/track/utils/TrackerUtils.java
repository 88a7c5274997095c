package com.transsion.tsbase.track.utils;

import com.transsion.tslog.LogUtils;
import com.transsion.tsbase.track.bean.TrackBaseEntity;

import java.util.UUID;

/**
 * Sends tracking events. The tracking backend is not part of this program, so each event goes to
 * the app's log, where the log upload picks it up.
 */
public class TrackerUtils {
    private static final String TAG = "Tracker";
    private static volatile String requestId;

    /** Starts a new request id (one per app start); events sent after it carry it. */
    public static void initRequestId() {
        requestId = UUID.randomUUID().toString();
    }

    public static String getRequestId() {
        return requestId;
    }

    public static void sendEvent(TrackBaseEntity entity) {
        String prefix = requestId == null ? "" : requestId + " | ";
        LogUtils.i(TAG, prefix + entity.getAction() + " | " + entity.getCusValue());
    }
}
