/*
 * Application-wide activity callbacks that add a watermark overlay to activities and track when
 * the app goes to the background and comes back. They also restart from the splash screen when the
 * process was recreated. count rises in onActivityStarted and falls in onActivityStopped. When it
 * falls to zero the time is stored and the shared visible flag is cleared; when it next rises from
 * zero more than five minutes later, AppWakeUpManager is asked to handle the wake-up.
 */
package sun.recover.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.tsbase.ui.activity.BaseActivity;
import com.yalantis.ucrop.UCropActivity;

import sun.recover.im.SunApp;
import sun.recover.im.act.SplashAct;
import sun.recover.utils.SPFUtil;
import sun.subaux.oknet.util.LogUtils;

public class AppLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private boolean isForeground = true;
    private int count = 0;

    private long backgroundTime = 0;
    /**
     * Five minutes in milliseconds: 1000 * 60 * 5 = 300000.
     */
    private static final long REFRESH_DURATION = 1000 * 60 * 5;

    @Override
    public void onActivityCreated(@NonNull final Activity activity, @Nullable Bundle savedInstanceState) {
        if (activity instanceof UCropActivity) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (activity instanceof BaseActivity) {
            BaseActivity ba = (BaseActivity) activity;
            // A BaseActivity can opt out of the watermark; activities of any other type always get
            // one.
            if (!ba.showWatermark()) {
                return;
            }
        }
        final ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first means the watermark is added once, on the first
                // layout pass, and not again on every later layout change.
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //布局完成后再添加水印
                View mWaterMarkView = WatermarkView.INSTANCE.getWaterView(activity);
                ViewGroup frameLayout = activity.findViewById(android.R.id.content);
                frameLayout.addView(mWaterMarkView);
            }
        });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        //进程被重建时，重新从启动页进入
        if (SunApp.CUR_PROCESS_ID == -1) {
            LogUtils.d("new process");
            startNewProcess(activity);
        }

        if (count == 0) {
            isForeground = true;

            // A backgroundTime of 0 means no background period has been recorded since the last
            // return, as at first launch. Leaving at t and returning at t + 6 minutes exceeds
            // 300000 ms and triggers the wake-up; returning after 4 minutes does not.
            if (backgroundTime != 0 && (System.currentTimeMillis() - backgroundTime) > REFRESH_DURATION) {
                AppWakeUpManager.appWakeupHandler(activity);
            }
            backgroundTime = 0;
        }
        count++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        count--;
        if (count == 0) {
            isForeground = false;

            SPFUtil.getInstance().setAppIsVisible(false);
            backgroundTime = System.currentTimeMillis();
        }
    }

    public boolean isApplicationInForeground() {
        // Reads the persisted flag that onActivityStopped clears, not the isForeground field.
        return SPFUtil.getInstance().getAppIsVisible();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {


    }

    private void startNewProcess(Activity activity) {
        Intent it = new Intent(activity, SplashAct.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SunApp.sunApp.startActivity(it);
    }

}
