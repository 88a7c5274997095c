package sun.recover.utils;

import android.app.NotificationManager;
import android.content.Context;

import sun.recover.im.SunApp;

public class NotificationUtil {

    /** The user is back in the app: the message notifications are taken away. */
    public static void receiverNotify() {
        NotificationManager manager = (NotificationManager) SunApp.sunApp.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
