/*
 * A started service that shows a small overlay window above other apps and lets the user drag it
 * around the screen. The window's text is replaced with whatever objects are posted on XBus under
 * this class's simple name. onCreate prepares the window parameters and restores the last saved
 * position. onStartCommand adds the view once, but only on API 23 and later and only when overlay
 * permission is granted. Each drag step moves the window and saves the new coordinates, and
 * onDestroy removes the view and unregisters the bus callback.
 */
package sun.recover.module.server;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.transsion.imwav.R;

import sun.recover.im.SunApp;
import sun.recover.log.Nlog;
import sun.recover.module.XBus;
import sun.recover.utils.IMMMKVUtil;

/**
 * 本地服务
 */
public class XFloatWindow extends Service {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    View mainView;
    /**
     * Drag threshold in pixels. The initial 25 is replaced in onCreate by the ten20 dimension, and
     * the threshold is only compared in the ACTION_UP branch.
     */
    private float limit = 25;
    /**
     * 缓存浮动窗口的坐标
     */
    public final String XVALUE = "xvalue";
    /**
     * Group name under which both coordinate keys are stored in IMMMKVUtil.
     */
    public final String FLOAT = "float";
    public final String YVALUE = "yvalue";

    @Override
    public void onDestroy() {
        // mainView stays null if the service was never started or the overlay permission was
        // missing. In that case there is no view to remove.
        if (mainView != null) {
            windowManager.removeView(mainView);
        }
        // Unregisters with the same simple-name key used at registration, so later bus posts no
        // longer touch the removed TextView.
        XBus.getNRxbus().removenRxObject(XFloatWindow.class.getSimpleName());
        Nlog.show("XFloatWindow:onDestroy");
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        limit = getResources().getDimension(R.dimen.ten20);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY applies from API 26 (O). Older devices use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //判断当前API
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;//2038
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;//2002
        }
        layoutParams.format = PixelFormat.RGBA_8888; // 图片格式
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
        // NOT_FOCUSABLE leaves key input, such as back, with the app underneath. NOT_TOUCH_MODAL
        // passes touches outside the window through to the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = (int) getResources().getDimension(R.dimen.ten60); // 设置窗口初始长宽
        layoutParams.height = (int) getResources().getDimension(R.dimen.ten70);
        // This must run after layoutParams is created, because it writes x and y into it.
        getSharePerValue();
    }

    /**
     * 读取坐标
     */
    public void getSharePerValue() {
        layoutParams.x = IMMMKVUtil.getIntKV(FLOAT, XVALUE);
        layoutParams.y = IMMMKVUtil.getIntKV(FLOAT, YVALUE);
        // A stored 0 counts as "no saved value", whether it is missing or was really saved at the
        // edge. For example, with a screen width of 1080, x falls back to 1080 * 2 / 3 = 720.
        if (layoutParams.x == 0) {
            layoutParams.x = (int) (SunApp.sunApp.getScreenWidth() * 2.0f / 3);
        }
        if (layoutParams.y == 0) {
            // The fallback for y is also computed from the screen width. For example, with a width
            // of 1080, y becomes 1080 * 5 / 6 = 900.
            layoutParams.y = (int) (SunApp.sunApp.getScreenWidth() * 5.0f / 6);
        }
    }

    /**
     * 保存坐标
     *
     * @param x 坐标X
     * @param y 坐标Y
     */
    public void putShareXyValue(int x, int y) {
        // Both values are written on every move event, so the last position survives the service
        // being recreated.
        IMMMKVUtil.setIntKV(FLOAT, XVALUE, x);
        IMMMKVUtil.setIntKV(FLOAT, YVALUE, y);
    }

    /**
     * The view is inflated and added only while none is shown yet, so mainView is the one view
     * that is shown.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mainView == null) {
            showFloatingCallVoiceWindow();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 电话窗口
     */
    private void showFloatingCallVoiceWindow() {
        // Below API 23 this method adds nothing, so mainView stays null.
        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.canDrawOverlays(this)) {//判断是否有权限
                // The layout is inflated without a parent, so its root layout params are not
                // applied. The window size comes from layoutParams instead.
                mainView = LayoutInflater.from(this).inflate(R.layout.xfloat_window, null, false);
                LinearLayout mainFloat = (LinearLayout) mainView.findViewById(R.id.mainFloat);
                TextView tvTime = mainView.findViewById(R.id.tvTime);
                // Each bus post shows the object's toString in tvTime, so the displayed text is
                // only as current as the last post.
                XBus.getNRxbus().addnRxObject(
                        new XBus.NRxObject(XFloatWindow.class.getSimpleName(), new XBus.JPCallData() {
                            @Override
                            public void calldata(Object object) {
                                Nlog.show("-----------" + object.toString());
                                tvTime.setText(object.toString());
                            }
                        })
                );


                // Dragging is handled on the inner mainFloat layout, not on mainView itself.
                mainFloat.setOnTouchListener(new FloatingOnTouchListener());
                ShadowDrawable.setShadowDrawable(mainFloat,
                        Color.parseColor("#FFFFFF"),
                        5,
                        Color.parseColor("#4d004786"), 8, 2, 2);
                // Adding the view makes it visible at the restored coordinates. The update call
                // that follows reapplies the same params.
                windowManager.addView(mainView, layoutParams);
                windowManager.updateViewLayout(mainView, layoutParams);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * x and y hold the last raw pointer position and are moved forward on each move event. dx and
     * dy keep the position from the press itself.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;
        private int dx;
        private int dy;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dx = (int) event.getRawX();
                    x = (int) event.getRawX();//获取触摸事件触摸位置的原始X坐标
                    y = (int) event.getRawY();
                    dy = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    int nowX = (int) event.getRawX();
                    // movedX and movedY measure the total displacement from the press to the
                    // release, and are compared against limit.
                    int movedX = nowX - dx;
                    int nowY = (int) event.getRawY();
                    int movedY = nowY - dy;
                    if (Math.abs(movedX) < limit && Math.abs(movedY) < limit) {

                    } else if (Math.abs(movedX) > limit && Math.abs(movedY) < limit) {

                    } else if (Math.abs(movedX) < limit && Math.abs(movedY) > limit) {

                    } else {

                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // These are incremental deltas since the previous event. For example, a
                    // pointer moving from raw x 500 to 512 adds 12 to layoutParams.x.
                    int movedX1 = (int) event.getRawX() - x;
                    int movedY1 = (int) event.getRawY() - y;//获取相对位置
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    layoutParams.x += movedX1;
                    layoutParams.y += movedY1;
                    putShareXyValue(layoutParams.x, layoutParams.y);
                    windowManager.updateViewLayout(v, layoutParams);
                    break;
                default:
                    break;
            }
            // Returning false never consumes the touch, so the view's own touch handling still
            // receives each event.
            return false;
        }
    }

}
