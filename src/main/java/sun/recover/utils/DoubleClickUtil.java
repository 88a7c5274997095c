/*
 * Detects double taps on a view from raw touch-down times: a second ACTION_DOWN within the system
 * double-tap timeout of the first fires the listener and resets, while a slower one becomes the
 * new first tap. The touch listener returns false, so the view still gets its normal touch and
 * click handling.
 */
package sun.recover.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class DoubleClickUtil {

    private long firstClickTime = 0;
    private long secondClickTime = 0;
    private int count = 0;
    private void reset() {
        count = 0;
        firstClickTime = 0;
        secondClickTime = 0;
    }


    /**
     * Replaces any touch listener already set on view and restarts counting; one instance holds
     * one set of counters, so it serves one view at a time.
     */
    public void setDoubleClick(View view, final OnDoubleClickListener listener) {
        reset();
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    count++;
                    if (count == 1) {
                        firstClickTime = System.currentTimeMillis();
                    } else if (count >= 2) {
                        secondClickTime = System.currentTimeMillis();
                        if (secondClickTime - firstClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                            reset();
                            if (listener != null) {
                                listener.onDoubleClick();
                            }
                        } else {
                            // A late tap opens a new window: with a 300 ms timeout, taps at 0 ms
                            // and 500 ms make 500 the first time, so a tap at 700 ms fires.
                            firstClickTime = secondClickTime;
                        }
                    }
                }
                return false;
            }
        });
    }


    public interface OnDoubleClickListener {
        void onDoubleClick();
    }

}
