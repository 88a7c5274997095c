/*
 * Floating video window, 300x420 px at (700,0), that switches between two modes, SHOW_ME and
 * SHOW_CLIENT. Each tap flips the mode, posts it on the default EventBus as a SingleVideoBean, and
 * restarts this service with the new mode in its intent.
 */
package sun.recover.service;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.transsion.imwav.R;

import org.greenrobot.eventbus.EventBus;

import sun.recover.bean.SingleVideoBean;

public class WindowVideoService extends WindowService {
    public static final int SHOW_ME = 1;
    public static final int SHOW_CLIENT = 2;
    private int currentShowType = SHOW_ME;

    public WindowVideoService() {
        super(300, 420, 700, 0);
    }

    @Override
    public void floatWindowClick() {
        // SHOW_ME becomes SHOW_CLIENT, and any other value becomes SHOW_ME.
        currentShowType = currentShowType == SHOW_ME ? SHOW_CLIENT : SHOW_ME;
        EventBus.getDefault().post(new SingleVideoBean(currentShowType));
        ServiceHandler.me().startWindowVideoService(getBaseContext(), currentShowType);
    }

    @Override
    public int layoutId() {
        return R.layout.view_float_video;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing showType extra falls back to SHOW_ME; a null intent leaves the current
            // mode unchanged.
            currentShowType = intent.getIntExtra("showType", SHOW_ME);
            showFloatingWindow(currentShowType);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Empties the inflated layout so that the container holds no child views.
     */
    public void intAMSDKTexture() {
        if (display != null) {
            display.removeAllViews();
        }
    }

    private void showFloatingWindow(int currentShowType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查悬浮窗权限是否开启
            if (Settings.canDrawOverlays(this)) {
                this.intAMSDKTexture();
            }
        }
    }
}
