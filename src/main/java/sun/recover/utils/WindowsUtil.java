package sun.recover.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class WindowsUtil {

    /**
     * Asks for the right to draw over other apps (the call windows). True when it had to be asked
     * for, false when it is already granted.
     */
    public static boolean requestOverlayPermission(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(activity)) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
        return true;
    }
}
