/*
 * Lets a list row be swiped sideways. onInterceptTouchEvent decides whether a gesture is a
 * horizontal drag, onTouchEvent then moves the main view by translation only, and the release
 * chooses open or close by distance. Both open and close end with the main view sliding back to
 * rest. So the listener's onOpened is the action signal, while opened reads true only between
 * onOpened and the close that follows.
 */
package com.transsion.tsbase.ui.widget.swipelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row whose main view (the last child) can be dragged sideways to reveal the view under it (the
 * first child). Let go past a third of the revealed width (or of the row, when nothing is under it)
 * and it springs open and reports onOpened, otherwise it springs back and reports onClosed.
 * setLockDrag(true) turns dragging off.
 */
public class SwipeRevealLayout extends FrameLayout {
    private SwipeListener swipeListener;
    private boolean lockDrag;
    /**
     * True only while onOpened runs; close resets it, so isOpened returns false once open returns.
     */
    private boolean opened;
    private float downX;
    private float downY;
    private boolean dragging;
    /**
     * The system's minimum finger travel before a touch counts as a drag, in pixels for this
     * device.
     */
    private final int touchSlop;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    public void setLockDrag(boolean lock) {
        lockDrag = lock;
    }

    public boolean isDragLocked() {
        return lockDrag;
    }

    public boolean isOpened() {
        return opened;
    }

    private View mainView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private float openDistance() {
        View secondary = getChildCount() > 1 ? getChildAt(0) : null;
        // With only one child, or a first child of zero width, the row's own width is the limit.
        return secondary != null && secondary.getWidth() > 0 ? secondary.getWidth() : getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (lockDrag || mainView() == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A drag needs more than the slop horizontally and more sideways than vertical
                // travel, so vertical scrolling of the list keeps working.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Keeps the parent list from taking the gesture back for the rest of it.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // Once this returns true, later events go to onTouchEvent; dragging resets on each down.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View main = mainView();
        if (lockDrag || main == null) return super.onTouchEvent(ev);
        float distance = openDistance();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Reached when no child took the down; claiming it sends the rest of the gesture
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Clamped in both directions, so either swipe direction works; with a distance of
                // 300 and the finger at -420, the offset is -300 and the slide is 1.0.
                float offset = Math.max(-distance, Math.min(distance, dx));
                main.setTranslationX(offset);
                if (swipeListener != null && distance > 0) {
                    swipeListener.onSlide(this, Math.abs(offset) / distance);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Example: with a distance of 300, the row needs more than 100px of travel to
                // open.
                if (Math.abs(main.getTranslationX()) > distance / 3) {
                    open(true);
                } else {
                    close(true);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Reports onOpened and springs the main view back, so the row is ready for the next swipe. */
    public void open(boolean animation) {
        opened = true;
        if (swipeListener != null) swipeListener.onOpened(this);
        close(animation);
    }

    public void close(boolean animation) {
        View main = mainView();
        if (main != null) {
            if (animation) {
                // Translation only moves where the view is drawn; its layout is untouched, so no
                // relayout is needed.
                main.animate().translationX(0).setDuration(200).start();
            } else {
                main.setTranslationX(0);
            }
        }
        opened = false;
        if (swipeListener != null) swipeListener.onClosed(this);
    }

    public interface SwipeListener {
        void onClosed(SwipeRevealLayout view);

        void onOpened(SwipeRevealLayout view);

        void onSlide(SwipeRevealLayout view, float slideOffset);
    }
}
