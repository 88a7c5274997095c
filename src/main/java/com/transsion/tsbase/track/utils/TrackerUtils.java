package com.transsion.tsbase.track.utils;

import com.transsion.tslog.LogUtils;
import com.transsion.tsbase.track.bean.TrackBaseEntity;

/**
 * Sends tracking events. The tracking backend is not part of this program, so each event goes to
 * the app's log, where the log upload picks it up.
 */
public class TrackerUtils {
    private static final String TAG = "Tracker";

    public static void sendEvent(TrackBaseEntity entity) {
        LogUtils.i(TAG, entity.getAction() + " | " + entity.getCusValue());
    }
}
