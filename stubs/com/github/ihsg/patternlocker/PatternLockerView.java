/*
 * Stand-in for PatternLocker's PatternLockerView (com.github.ihsg:PatternLocker is published only
 * outside Maven Central and is not served here), with the members the app lock calls. It draws a
 * 3 x 3 grid of cells, numbered 0..8 row by row, and turns a touch gesture into the list of cells
 * the finger passed over, in order, each cell once. The listener hears onStart at the first cell hit,
 * onChange at each further cell and onComplete when the finger is lifted. After that the pattern
 * stays on screen for a second and is then wiped (onClear), unless auto clean was turned off.
 * updateStatus(true) draws the pattern in the error colour. A disabled view ignores touches.
 */
package com.github.ihsg.patternlocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PatternLockerView extends View {
    private static final int COLUMNS = 3;
    private static final long FREEZE_DURATION = 1000;
    private static final int NORMAL_COLOR = Color.parseColor("#FFBDBDBD");
    private static final int HIT_COLOR = Color.parseColor("#FF1E88E5");
    private static final int ERROR_COLOR = Color.parseColor("#FFE53935");

    private final List<Integer> hitIndexList = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable autoClean = this::clearHitState;
    private OnPatternChangeListener listener;
    private boolean enableAutoClean = true;
    private boolean isError;

    public PatternLockerView(Context context) {
        this(context, null);
    }

    public PatternLockerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PatternLockerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setOnPatternChangedListener(OnPatternChangeListener listener) {
        this.listener = listener;
    }

    /** Whether a finished pattern is wiped by itself after a second. */
    public void setEnableAutoClean(boolean enableAutoClean) {
        this.enableAutoClean = enableAutoClean;
        if (!enableAutoClean) {
            removeCallbacks(autoClean);
        }
    }

    /** Shows the drawn pattern as wrong (true) or right (false). */
    public void updateStatus(boolean isError) {
        this.isError = isError;
        invalidate();
    }

    /** Wipes the drawn pattern. */
    public void clearHitState() {
        removeCallbacks(autoClean);
        hitIndexList.clear();
        isError = false;
        invalidate();
        if (listener != null) {
            listener.onClear(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(autoClean);
                hitIndexList.clear();
                isError = false;
                hit(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    hit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                hit(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                hit(event.getX(), event.getY());
                finish();
                return true;
            case MotionEvent.ACTION_CANCEL:
                finish();
                return true;
            default:
                return true;
        }
    }

    private void finish() {
        if (hitIndexList.isEmpty()) {
            return;
        }
        if (listener != null) {
            listener.onComplete(this, new ArrayList<>(hitIndexList));
        }
        if (enableAutoClean) {
            postDelayed(autoClean, FREEZE_DURATION);
        }
    }

    private void hit(float x, float y) {
        int index = cellAt(x, y);
        if (index < 0 || hitIndexList.contains(index)) {
            return;
        }
        hitIndexList.add(index);
        invalidate();
        if (listener == null) {
            return;
        }
        if (hitIndexList.size() == 1) {
            listener.onStart(this);
        }
        listener.onChange(this, new ArrayList<>(hitIndexList));
    }

    /** The cell whose circle holds the point, or -1. */
    private int cellAt(float x, float y) {
        float cell = cellSize();
        if (cell <= 0) {
            return -1;
        }
        int column = (int) (x / cell);
        int row = (int) (y / cell);
        if (column < 0 || column >= COLUMNS || row < 0 || row >= COLUMNS) {
            return -1;
        }
        float dx = x - centerOf(column);
        float dy = y - centerOf(row);
        float radius = cell * 0.35f;
        return dx * dx + dy * dy <= radius * radius ? row * COLUMNS + column : -1;
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / (float) COLUMNS;
    }

    private float centerOf(int columnOrRow) {
        return (columnOrRow + 0.5f) * cellSize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellSize();
        int lineColor = isError ? ERROR_COLOR : HIT_COLOR;
        paint.setColor(lineColor);
        for (int i = 1; i < hitIndexList.size(); i++) {
            int from = hitIndexList.get(i - 1);
            int to = hitIndexList.get(i);
            canvas.drawLine(centerOf(from % COLUMNS), centerOf(from / COLUMNS),
                    centerOf(to % COLUMNS), centerOf(to / COLUMNS), paint);
        }
        for (int index = 0; index < COLUMNS * COLUMNS; index++) {
            paint.setColor(hitIndexList.contains(index) ? lineColor : NORMAL_COLOR);
            canvas.drawCircle(centerOf(index % COLUMNS), centerOf(index / COLUMNS), cell * 0.18f, paint);
        }
    }
}
