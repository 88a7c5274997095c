/*
 * Shows a draggable floating overlay window whose layout and tap action are supplied by a
 * subclass. onCreate builds the window parameters from the size and position given to the
 * constructor, adds the inflated view, and attaches a touch listener and a click listener. The
 * touch listener moves the window by editing the shared layoutParams and sets isclick to decide
 * whether a finished gesture was a drag or a tap. A tap either hands control to floatWindowClick
 * or removes the overlay and stops the service.
 */
package sun.recover.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import sun.recover.im.SunApp;
import sun.recover.module.BaseStack;
import sun.socketlib.utils.LogUtil;

public abstract class WindowService extends Service {
    public LinearLayout display;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private long startTime = 0;
    private long endTime = 0;
    /**
     * True once the current gesture counts as a drag; onTouch returns it, so a drag consumes
     * ACTION_UP and the view never reports a click.
     */
    private boolean isclick = false;
    public int mWidth;
    public int mHeight;
    public int mX;
    public int mY;

    public WindowService(int width, int height, int x, int y) {
        this.mWidth = width;
        this.mHeight = height;
        this.mX = x;
        this.mY = y;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        LogUtil.e("悬浮窗Build.VERSION.SDK_INT" + Build.VERSION.SDK_INT);
        // API 26 and above only accept TYPE_APPLICATION_OVERLAY for app overlays; older releases
        // use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Top-left gravity makes x and y plain offsets from the screen's top-left corner, so drag
        // deltas can be added directly.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Not focusable leaves key input with the app beneath; not touch modal lets touches
        // outside the overlay reach the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = mWidth;
        layoutParams.height = mHeight;
        layoutParams.x = mX;
        layoutParams.y = mY;
        // The layout's root must be a LinearLayout or this cast throws; with no parent, the window
        // size comes from layoutParams.
        display = (LinearLayout) LayoutInflater.from(this).inflate(
                layoutId(), null);
        windowManager.addView(display, layoutParams);
        display.setOnTouchListener(new FloatingOnTouchListener());
        display.setOnClickListener(new FloatingOnClickListener());
    }

    public abstract int layoutId();

    public class FloatingOnTouchListener implements View.OnTouchListener {

        private int x;
        private int y;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw coordinates are screen-based, so they stay steady while the window moves
                    // under the finger.
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    isclick = false;
                    startTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    isclick = true;
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    LogUtil.e("movedX = " + movedX + ", movedY =" + movedY);
                    // Keeping the latest point makes each delta incremental: a down at (300,500)
                    // then a move to (310,495) shifts the window by +10, -5.
                    x = nowX;
                    y = nowY;
                    layoutParams.x = layoutParams.x + movedX;
                    layoutParams.y = layoutParams.y + movedY;
                    // 更新悬浮窗控件布局
                    windowManager.updateViewLayout(v, layoutParams);
                    break;
                case MotionEvent.ACTION_UP:
                    endTime = System.currentTimeMillis();
                    // endTime-startTime>0.1秒算拖动效果
                    if (isclick || (endTime - startTime) > 0.1 * 1000L) {
                        isclick = true;
                        LogUtil.e("拖动");
                    } else {
                        isclick = false;
                        LogUtil.e("点击");
                    }
                    break;
                default:
                    break;
            }

            return isclick;
        }
    }

    private class FloatingOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (SunApp.CUR_PROCESS_ID == 0) {
                //主进程
                activityMoveToFront();
                floatWindowClick();
            } else {
                //非主进程，直接关掉
                removeFloating();
            }
        }
    }

    /**
     * Nulling windowManager after removal makes onDestroy skip a second removal of the same view.
     */
    private void removeFloating() {
        if (display == null) {
            return;
        }
        if (windowManager == null) {
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        }
        windowManager.removeViewImmediate(display);
        windowManager = null;
        BaseStack.newIntance().stopService(this);
    }

    public void activityMoveToFront() {
    }

    public static void mainActivityMoveToFront() {

    }

    public abstract void floatWindowClick();

    /**
     * 是否主要的通话页面在最上端展示
     */
    public boolean isAliMeetingDetailAlive() {
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onDestroy() {
        synchronized (WindowVoiceService.class) {
            // Skipped when removeFloating already removed the view and cleared the manager.
            if (windowManager != null) {
                windowManager.removeViewImmediate(display);
            }
        }
        super.onDestroy();
    }
}
