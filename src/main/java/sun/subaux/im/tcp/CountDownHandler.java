/*
 * Wraps one Android CountDownTimer in a single shared instance that serves as a timeout. Starting
 * a timer cancels the previous one, and when the timer runs out the stored TimeFinishListener is
 * told. TcpClientBase starts it for acknowledged sends and cancels it when the matching reply
 * arrives or on shutdown.
 */
package sun.subaux.im.tcp;

import android.os.CountDownTimer;

import sun.recover.im.SunApp;

public class CountDownHandler {
    private CountDownTimer mCountDownTimer;
    private TimeFinishListener mTimeFinishListener;
    private static CountDownHandler countDownHandler;

    private CountDownHandler() {

    }

    public static CountDownHandler getInstance() {
        if (null == countDownHandler) {
            countDownHandler = new CountDownHandler();
        }
        return countDownHandler;
    }

    public void startCountDown(long delay) {
        startTime(delay);
    }

    /**
     * Unlike the public two-argument form, this keeps whatever listener was set before.
     */
    private void startTime(long delay) {
        closeCountDown();
        mCountDownTimer = getCountDownTimer(delay);
        mCountDownTimer.start();
    }

    /**
     * The listener is set at once, but the timer is built and started in a Runnable posted to
     * SunApp.getHandler(), so its callbacks run on that handler's thread rather than the caller's;
     * time is in seconds.
     */
    public void startTime(final int time, TimeFinishListener listener) {
        closeCountDown();
        mTimeFinishListener = listener;
        SunApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mCountDownTimer = getCountDownTimer(time);
                mCountDownTimer.start();
            }
        });

    }

    private CountDownTimer getCountDownTimer(long delay) {
        // Reuses an existing timer; callers clear it first through closeCountDown, so a new timer
        // with the new delay is made. The delay is in seconds: 5 gives 5000 ms with a tick each
        // 1000 ms, and ticks do nothing.
        if (mCountDownTimer == null) {
            // 倒计时器  把delay转化为毫秒数  间隔是1秒=1000毫秒
            mCountDownTimer = new CountDownTimer(delay*1000, 1000){

                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {

                    if (mTimeFinishListener != null) {
                        mTimeFinishListener.onCountDownFinish();
                    }
                }
            };
        }
        return mCountDownTimer;
    }

    /**
     * Does nothing when no timer exists; clearing the field lets getCountDownTimer build a new
     * one.
     */
    public void closeCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    public void setTimeFinishListener(TimeFinishListener timeFinishListener) {
        this.mTimeFinishListener = timeFinishListener;
    }

    public interface TimeFinishListener {
        void onCountDownFinish();
    }
}
