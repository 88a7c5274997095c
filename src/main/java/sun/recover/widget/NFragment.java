/*
 * A FrameLayout that gives press feedback by switching its background to f5f5f5 when a touch goes
 * down and back to white on release or cancel.
 */
package sun.recover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.imwav.R;

public class NFragment extends FrameLayout {
    public NFragment(@NonNull Context context) {
        super(context);
    }

    public NFragment(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NFragment(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Other actions, such as ACTION_MOVE, leave the background as it is.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            setBackgroundResource(R.color.f5f5f5);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            setBackgroundResource(R.color.white);
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            setBackgroundResource(R.color.white);
        }


        // The event is still handled by FrameLayout. Its return value, true when the view is
        // clickable, decides whether later events of the gesture reach this view, including the
        // ACTION_UP that restores white.
        return super.onTouchEvent(ev);
    }

}
