package com.transsion.tsbase.ui.widget.slidepannel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Two children: the main content (first) fills the layout; the panel (second) sits at the bottom,
 * showing only its top {@link #getPanelHeight()} pixels while COLLAPSED and its full height while
 * EXPANDED. Dragging the panel moves it; letting go settles it in the nearer state, a tap on it
 * toggles. Listeners hear every slide and every state change.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /**
     * ANCHORED is accepted by setPanelState but lays the panel out like COLLAPSED, since only
     * EXPANDED gives offset 1.
     */
    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
    }

    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private PanelState state = PanelState.COLLAPSED;
    private int panelHeight;
    /** 0 collapsed .. 1 expanded. */
    private float slideOffset;
    /**
     * Finger position and offset at ACTION_DOWN, so a move sets the offset relative to where the
     * drag began.
     */
    private float downY;
    private float downOffset;
    /**
     * Set by any move; a release without one counts as a tap and toggles.
     */
    private boolean moved;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 68dp, converted to pixels for this screen's density.
        panelHeight = (int) (68 * context.getResources().getDisplayMetrics().density);
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public void removePanelSlideListener(PanelSlideListener listener) {
        listeners.remove(listener);
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    public void setPanelHeight(int height) {
        panelHeight = height;
        requestLayout();
    }

    public PanelState getPanelState() {
        return state;
    }

    public void setPanelState(PanelState newState) {
        // DRAGGING only comes from touch; null and DRAGGING are ignored.
        if (newState == null || newState == PanelState.DRAGGING) return;
        float previousOffset = slideOffset;
        slideOffset = newState == PanelState.EXPANDED ? 1f : 0f;
        View panel = panel();
        // HIDDEN takes the panel out of measure and layout; any other state shows it again.
        if (panel != null) panel.setVisibility(newState == PanelState.HIDDEN ? GONE : VISIBLE);
        requestLayout();
        if (panel != null && slideOffset != previousOffset) {
            // Copies the list so a listener may add or remove listeners while being told.
            for (PanelSlideListener listener : new ArrayList<>(listeners)) {
                listener.onPanelSlide(panel, slideOffset);
            }
        }
        changeState(newState);
    }

    private View panel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private void changeState(PanelState newState) {
        // Repeating the same state reports nothing, so a long drag tells listeners DRAGGING once.
        if (newState == state) return;
        PanelState previous = state;
        state = newState;
        for (PanelSlideListener listener : new ArrayList<>(listeners)) {
            listener.onPanelStateChanged(panel(), previous, newState);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // The content is shorter by the collapsed strip so the strip never covers it; height
            // 1000 with panelHeight 136 gives 864.
            int childHeight = i == 0 ? height - panelHeight : height;
            // A panel without MATCH_PARENT height takes its own height, up to the layout's height.
            int heightSpec = i == 0 || child.getLayoutParams().height == LayoutParams.MATCH_PARENT
                    ? MeasureSpec.makeMeasureSpec(Math.max(childHeight, 0), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        if (getChildCount() > 0) {
            View main = getChildAt(0);
            main.layout(0, 0, main.getMeasuredWidth(), main.getMeasuredHeight());
        }
        View panel = panel();
        if (panel != null && panel.getVisibility() != GONE) {
            panel.layout(0, panelTop(height, panel), panel.getMeasuredWidth(), panelTop(height, panel) + panel.getMeasuredHeight());
        }
    }

    private int panelTop(int height, View panel) {
        // travel is how far the panel rises from collapsed to expanded. With height 1000,
        // panelHeight 136 and a panel measured at 500, travel is 364: offset 0 puts the top at
        // 864, 0.5 at 682 and 1 at 500.
        int travel = Math.max(panel.getMeasuredHeight() - panelHeight, 0);
        return height - panelHeight - (int) (slideOffset * travel);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View panel = panel();
        if (panel == null || ev.getActionMasked() != MotionEvent.ACTION_MOVE) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downY = ev.getY();
                downOffset = slideOffset;
                moved = false;
            }
            return false;
        }
        // Takes the gesture from the children only once the finger has moved more than 8dp
        // vertically and the gesture started on the panel; taps still reach the children.
        return Math.abs(ev.getY() - downY) > 8 * getResources().getDisplayMetrics().density && isOnPanel(downY);
    }

    private boolean isOnPanel(float y) {
        View panel = panel();
        return panel != null && panel.getVisibility() == VISIBLE && y >= panel.getTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View panel = panel();
        if (panel == null) return false;
        // At least 1, so the division below is never by zero when the panel is no taller than the
        // strip.
        int travel = Math.max(panel.getMeasuredHeight() - panelHeight, 1);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downOffset = slideOffset;
                moved = false;
                return isOnPanel(downY);
            case MotionEvent.ACTION_MOVE:
                moved = true;
                // An upward drag raises the offset: with travel 364, dragging up 182px from offset
                // 0 gives 0.5, and the result is clamped to 0..1.
                slideOffset = Math.max(0f, Math.min(1f, downOffset + (downY - ev.getY()) / travel));
                requestLayout();
                changeState(PanelState.DRAGGING);
                for (PanelSlideListener listener : new ArrayList<>(listeners)) {
                    listener.onPanelSlide(panel, slideOffset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // No move means a tap: EXPANDED goes to COLLAPSED and any other state goes to
                // EXPANDED.
                if (!moved) {
                    setPanelState(state == PanelState.EXPANDED ? PanelState.COLLAPSED : PanelState.EXPANDED);
                } else {
                    // Released mid-drag, the panel settles at the nearer end, and exactly 0.5 goes
                    // to EXPANDED.
                    setPanelState(slideOffset >= 0.5f ? PanelState.EXPANDED : PanelState.COLLAPSED);
                }
                return true;
            default:
                return false;
        }
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }
}
