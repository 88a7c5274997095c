/*
 * Shows a floating call timer that counts up once per second in the overlay window provided by
 * WindowService. Each start command reads the starting seconds from the "time" extra and starts a
 * fresh timer. The timer thread increments callTime and posts the formatted text to the main
 * thread for timeTv. onDestroy stops the timer before the base class removes the window.
 */
package sun.recover.service;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.widget.TextView;

import com.vivo.push.R;

import java.util.Timer;
import java.util.TimerTask;

import sun.recover.im.SunApp;
import sun.recover.utils.DateUtil;

public class WindowVoiceService extends WindowService {

    Timer timer = new Timer();
    private TextView timeTv;
    private int callTime;

    public WindowVoiceService() {
        // A 180 by 240 pixel window placed 700 pixels from the left and 100 from the top.
        super(180, 240, 700, 100);
    }

    @Override
    public void floatWindowClick() {
        if (isAliMeetingDetailAlive()) {
            //点击就关闭语音悬浮窗
            ServiceHandler.me().stopWindowVoiceService(SunApp.sunApp);
        }
    }

    @Override
    public int layoutId() {
        return com.transsion.imwav.R.layout.view_float_voice;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must follow super.onCreate, which inflates display.
        timeTv = (TextView) display.findViewById(R.id.time);
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing extra gives 0, so counting starts from zero; this local shadows the field.
            int callTime = intent.getIntExtra("time", 0);
            showFloatingWindow(callTime);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void showFloatingWindow(int callTime) {
        // Below API 23, or without overlay permission, no timer runs and the text is never
        // updated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.callTime = callTime;
            //检查悬浮窗权限是否开启
            if (Settings.canDrawOverlays(this)) {
                // A cancelled Timer cannot be reused, so a new one replaces it; repeated starts
                // therefore never leave two timers counting.
                if (timer != null) {
                    timer.cancel();
                    timer = new Timer();
                }
                // The first tick comes after one second, then one tick every second.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the timer thread, so the text update is posted through
                        // runMainHandler; a start value of 65 reads 66 after the first tick.
                        WindowVoiceService.this.callTime += 1;
                        SunApp.sunApp.runMainHandler(new Runnable() {
                            @Override
                            public void run() {
                                String callFormatterTime = DateUtil.callTimeFormat(WindowVoiceService.this.callTime);
                                timeTv.setText(callFormatterTime);
                            }
                        });

                    }
                }, 1000, 1000);
            }
        }
    }
}
