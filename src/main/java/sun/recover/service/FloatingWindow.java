/*
 * A plain helper class, not a service, that adds a caller-supplied view as a 300x420 overlay
 * window at (700, 0) and removes it again on dismiss. The touch listener drags the window and
 * times each press. Its return value decides whether the view's own click handling runs.
 * initFloatView can supply a ready-inflated layout to pass into showFloatingWindowView.
 */
package sun.recover.service;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.transsion.imwav.R;

import sun.socketlib.utils.LogUtil;

/****
 * 悬浮视窗基类
 */

public class FloatingWindow {
    // 包含图片的悬浮view
    private View mShowView;
    // 管理布局的管理器
    private WindowManager mWindowManager;
    // view布局属性配置
    private WindowManager.LayoutParams layoutParams;
    /**
     * startTime is set on press and endTime on release. Their difference separates a short tap
     * from a long press.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * When true, onTouch returns true and consumes the event. Despite its name, that happens for
     * drags and long presses, not for taps.
     */
    private boolean isclick = false;

    public void showFloatingWindowView(Context context, View view) {
        mShowView = view;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getParams also assigns the field itself. The touch listener later mutates this same
        // object to move the window.
        layoutParams = getParams();
        // 窗口的触摸监听
        mShowView.setOnTouchListener(new FloatingOnTouchListener());
        mShowView.setOnClickListener(new FloatingOnClickListener());
        // Adding an overlay window requires the draw-over-other-apps permission on API 23 and
        // later. This method does not check it.
        mWindowManager.addView(mShowView, layoutParams);
    }

    private WindowManager.LayoutParams getParams() {
        layoutParams = new WindowManager.LayoutParams();
        // RGB_565 has no alpha channel, so the window cannot be translucent.
        layoutParams.format = PixelFormat.RGB_565; // 图片格式
        LogUtil.e("悬浮窗Build.VERSION.SDK_INT" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //判断当前API
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        //不可获得屏幕焦点(不拦截back等事件)和可以拖动
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP; //调整悬浮窗口至左上角
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        //以屏幕左上角为原点，设置x、y初始值
        layoutParams.width = 300; // 设置窗口初始长宽
        layoutParams.height = 420;
        // All of these are raw pixels and do not depend on screen density. The window starts 700
        // px from the left edge and at the top.
        layoutParams.x = 700;
        layoutParams.y = 0;
        return layoutParams;
    }

    /**
     * Calling it twice does nothing the second time, because the view field is cleared.
     */
    public void dismiss() {
        if (mWindowManager != null && mShowView != null) {
            mWindowManager.removeView(mShowView); // 从WindowManager中移除该view
            mShowView = null;
        }
    }

    /**
     * The layout is inflated without a parent. The caller can pass the result to
     * showFloatingWindowView.
     */
    public LinearLayout initFloatView(Context context) {
        LinearLayout viewMain = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_float_video, null);
        return viewMain;
    }

    // 窗口的触摸监听
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x, y;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning false on press lets the view's own handler see the press, so it
                    // can still produce a click later.
                    isclick = false;
                    x = (int) event.getRawX();//获取触摸事件触摸位置的原始X坐标
                    y = (int) event.getRawY();
                    startTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each move event is consumed while it shifts the window by the delta since
                    // the previous event.
                    isclick = true;
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();//获取相对位置
                    int movedX = nowX - x;//获取相对X坐标的变化值
                    int movedY = nowY - y;
                    LogUtil.e("movedX = " + movedX + ", movedY =" + movedY);
                    x = nowX;
                    y = nowY;
                    layoutParams.x += movedX;//更新
                    layoutParams.y += movedY;
                    mWindowManager.updateViewLayout(v, layoutParams);
                    break;
                case MotionEvent.ACTION_UP:
                    endTime = System.currentTimeMillis();
                    //区分短按手势和长按手势的方法
                    if ((endTime - startTime) > 0.1 * 1000L) {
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

    // 窗口的点击监听
    private class FloatingOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }
}
