/*
 * A TextView that logs each touch event through Nlog.showHttp whenever SystemUtil.isFastClick()
 * returns true, then handles the touch as usual.
 */
package sun.recover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.Nullable;

import sun.recover.log.Nlog;
import sun.subaux.im.SystemUtil;

public class NTextview extends TextView {
    public NTextview(Context context) {
        super(context);
    }


    public NTextview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NTextview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (SystemUtil.isFastClick()) {
            Nlog.showHttp("----------onTouchEvent----" + event);
        }
        // Logging never consumes the event, and the return value is TextView's own.
        return super.onTouchEvent(event);
    }
}
