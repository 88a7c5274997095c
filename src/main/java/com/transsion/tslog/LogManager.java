package com.transsion.tslog;

import android.app.Application;

import com.transsion.tslog.util.AndroidUtil;

/**
 * Entry of the log SDK: initSDK binds it to the application, whose data folder holds the logs.
 */
public class LogManager {
    public static void initSDK(Application application) {
        AndroidUtil.init(application);
    }
}
