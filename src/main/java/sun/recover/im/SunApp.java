package sun.recover.im;

import android.os.Handler;
import android.os.Looper;

import com.transsion.tsbase.ui.BaseApp;

import java.io.File;

import sun.recover.manager.AppLifecycleHandler;
import sun.recover.utils.SPFUtil;
import stubs.push.PushClient;

/**
 * The app's Application. It starts what BaseApp starts (MMKV, ARouter, Realm, the module start-up
 * delegates) and gives the IM code its shared context, the main-thread handler and resource
 * shortcuts.
 */
public class SunApp extends BaseApp {

    public static SunApp sunApp;

    /**
     * -1 until the splash screen marks the process as started through it (SplashAct sets 0).
     */
    public static int CUR_PROCESS_ID = -1;

    private static Handler handler;

    private static AppLifecycleHandler appLifecycleHandler;

    @Override
    public void onCreate() {
        // Set before BaseApp starts the module delegates, which may already reach the IM code.
        sunApp = this;
        handler = new Handler(Looper.getMainLooper());
        super.onCreate();
        appLifecycleHandler = new AppLifecycleHandler();
        registerActivityLifecycleCallbacks(appLifecycleHandler);
        // Push registration hands this device its token, which SplashAct requires and the IM login sends.
        PushClient.register(this, SPFUtil.getInstance()::setDeviceToken);
    }

    /**
     * Tells whether the app is in the foreground (the IM code notifies only when it is not).
     */
    public static AppLifecycleHandler getAppLifecycleHandler() {
        return appLifecycleHandler;
    }

    /**
     * The main-thread handler.
     */
    public static Handler getHandler() {
        return handler;
    }

    public static String getResourceString(int id) {
        return sunApp.getResources().getString(id);
    }

    /**
     * A dimension resource in pixels.
     */
    public float getDimenWidth(int dimenRes) {
        return getResources().getDimension(dimenRes);
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The app's media folder of the given kind (for example "file" or "gif"), created when
     * missing.
     */
    public File getMedia(String dir) {
        File root = getExternalFilesDir(null);
        if (root == null) {
            root = getFilesDir();
        }
        File media = new File(root, dir);
        if (!media.exists()) {
            media.mkdirs();
        }
        return media;
    }

    public void runMainHandler(Runnable runnable) {
        handler.post(runnable);
    }
}
