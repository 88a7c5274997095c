/*
 * Battery-optimization status and the exemption request, plus the app's version name.
 * isIgnoringBatteryOptimizations reports whether this package is already exempt, and
 * requestIgnoreBatteryOptimizations opens the system prompt for it.
 */
package sun.recover.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

public class SystemUtil {

    public static boolean isIgnoringBatteryOptimizations(Activity activity) {
        // Before API 23 there is no battery optimization to exempt from, so the app counts as
        // exempt.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // A missing power service reads as not exempt.
        return pm != null && pm.isIgnoringBatteryOptimizations(activity.getPackageName());
    }

    /**
     * Asks the user to let the app run unrestricted in the background, so the IM connection keeps
     * going.
     */
    @SuppressLint("BatteryLife")
    public static void requestIgnoreBatteryOptimizations(Activity activity) {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        // startActivity can throw when no activity handles the request; the error is only printed.
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getApkVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string when the package info cannot be found.
            return "";
        }
    }
}
