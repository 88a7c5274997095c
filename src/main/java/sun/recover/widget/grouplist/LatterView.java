/*
 * Draws a vertical index bar of strings, by default # and A to Z, centred vertically at the right
 * edge of the view, and reports which string the finger is over. onMeasure derives the item height
 * from the paint's font metrics, then the bar's size, its touch rectangle and the first baseline.
 * onDraw and getSelectedIndex depend on those values, so setIndexItems calls requestLayout.
 * onTouchEvent maps each event's y to a clamped index and fires both listeners: on a down inside
 * the bar, then on each move and on up or cancel. The touch listener gets isTouching true on down
 * and move and false on up or cancel. mStartTouching links the down to the later events, and
 * mCurrentIndex returns to -1 after up or cancel, so no circle is drawn.
 */
package sun.recover.widget.grouplist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class LatterView extends View {
    /**
     * Array order is the top-to-bottom drawing order and the index space used by getSelectedIndex.
     */
    private static final String[] DEFAULT_LETTERS = new String[]{"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private static final int DEFAULT_TEXT_SIZE = 14;
    private static final int DEFAULT_UNSELETE_TEXT_COLOR = Color.parseColor("#6B6B6B");
    private static final int DEFAULT_SELETED_TEXT_COLOR = Color.parseColor("#FFFFFF");
    private static final int DEFAULT_SELETED_BG_COLOR = Color.parseColor("#0074FF");
    //字母左显示
    public static final int POSITION_LEFT = 1;
    //字母右显示
    public static final int POSITION_RIGHT = 0;
    //居中对齐
    public static final int TEXT_ALIGN_CENTER = 0;
    //居左对齐
    public static final int TEXT_ALIGN_LEFT = 1;
    //居右对齐
    public static final int TEXT_ALIGN_RIGHT = 2;

    /**
     * Filled in onMeasure; only an ACTION_DOWN inside this rectangle starts a drag.
     */
    private RectF mStartTouchingArea = new RectF();
    private boolean mStartTouching = false;
    private float mBarWidth;
    private float mBarHeight;
    private Paint mPaint;
    private float mFirstItemBaseLineY;
    /**
     * -1 means nothing is highlighted; otherwise it indexes mIndexItems.
     */
    private int mCurrentIndex = -1;
    /**
     * Touch y relative to the bar's top, written by getSelectedIndex.
     */
    private float mCurrentY = -1;
    private float mTextSize;
    private int mTextColor;
    private int unSelectColor;
    private String[] mIndexItems;
    /**
     * One row's height in pixels; it stays zero until the first measure pass.
     */
    private float mIndexItemHeight;
    private DisplayMetrics mDisplayMetrics;
    private float mMaxOffset;
    private int mTextAlignment;
    private int selectedBgColor;

    public OnLatterClickListener listener;
    public onLatterTouchListener touchListener;

    public interface onLatterTouchListener {
        void onLatterTouch(String latter, boolean isTouching);
    }

    public void setTouchListener(onLatterTouchListener onLatterTouchListener) {
        this.touchListener = onLatterTouchListener;
    }

    public void setLatterClick(OnLatterClickListener listener) {
        this.listener = listener;
    }

    public interface OnLatterClickListener {
        void onLatterClick(String latter);
    }

    public LatterView(Context context) {
        this(context, null);
    }

    public LatterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LatterView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LatterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mDisplayMetrics = context.getResources().getDisplayMetrics();
        // Converts 14sp with the display's scaledDensity; for example, a scaledDensity of 3 gives
        // 42 px.
        mTextSize = sp2px(DEFAULT_TEXT_SIZE);
        mTextColor = DEFAULT_SELETED_TEXT_COLOR;
        unSelectColor = DEFAULT_UNSELETE_TEXT_COLOR;
        mIndexItems = DEFAULT_LETTERS;
        mTextAlignment = TEXT_ALIGN_CENTER;
        selectedBgColor = DEFAULT_SELETED_BG_COLOR;
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);
        // With the constructor's TEXT_ALIGN_CENTER, each string is centred on the x that onDraw
        // passes to drawText.
        switch (mTextAlignment) {
            case TEXT_ALIGN_CENTER:
                mPaint.setTextAlign(Paint.Align.CENTER);
                break;
            case TEXT_ALIGN_LEFT:
                mPaint.setTextAlign(Paint.Align.LEFT);
                break;
            case TEXT_ALIGN_RIGHT:
                mPaint.setTextAlign(Paint.Align.RIGHT);
                break;
            default:
                break;
        }
    }

    //每帧制图控制
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemCount = mIndexItems.length;
        for (int i = 0; i < itemCount; i++) {
            // Rows are evenly spaced by mIndexItemHeight below the first baseline.
            float baseLineY = mFirstItemBaseLineY + mIndexItemHeight * i;
            // The x is the middle of the bar column, half the bar width left of the padded right
            // edge.
            float baseLineX = getWidth() - getPaddingRight() - mBarWidth / 2;
            // 如果是当前的的索引则会有背景圆框
            if (i == mCurrentIndex) {
                // The radius is half the larger of bar width and item height; for example, width
                // 30 and height 40 give 20.
                float radius = mBarWidth > mIndexItemHeight ? mBarWidth / 2 : mIndexItemHeight / 2;
                mPaint.setColor(selectedBgColor);
                // The circle centre is raised a quarter row above the baseline, towards the
                // glyph's middle rather than its base.
                canvas.drawCircle(baseLineX, baseLineY - mIndexItemHeight / 4, radius, mPaint);
                // After filling the circle, the colour switches back to the selected text colour,
                // so the letter is drawn over the circle.
                mPaint.setColor(mTextColor);
            } else {
                mPaint.setColor(unSelectColor);
            }
            mPaint.setTextSize(mTextSize);
            canvas.drawText(mIndexItems[i], baseLineX, baseLineY, mPaint);
        }
        // Resets alpha and size, so the shared paint enters the next frame in a known state.
        mPaint.setAlpha(255);
        mPaint.setTextSize(mTextSize);
    }

    //按与触摸位置的距离计算缩放比例
    private float getItemScale(int index) {
        // Scale is 1 - (d/h)^2/16, where d is the distance from the touch to the item's centre and
        // h is the row height. Example: h 20, mCurrentY 50 and index 0 give a centre of 10, d 40,
        // ratio 2, so the scale is 1 - 4/16 = 0.75. It reaches 0 four rows away.
        if (mCurrentIndex == -1) return 0;
        float index2Y = mIndexItemHeight * index + mIndexItemHeight / 2;
        float distance = Math.abs(mCurrentY - index2Y);
        float percentage = distance / mIndexItemHeight;
        float scale = 1 - percentage * percentage / 16;
        scale = Math.max(scale, 0);
        return scale;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes come straight from the measure specs, not from the measured dimensions that super
        // set.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Uses the full line box (bottom minus top), which is taller than ascent to descent.
        mIndexItemHeight = fontMetrics.bottom - fontMetrics.top;
        mBarHeight = mIndexItemHeight * mIndexItems.length;

        for (String indexItem : mIndexItems) {
            // The widest item string sets the bar width.
            mBarWidth = Math.max(mBarWidth, mPaint.measureText(indexItem));
        }
        /* 算出字母开始的左上角位置 **/
        float halfHeight = height / 2;
        float top = halfHeight - mBarHeight / 2;
        float left = width - mBarWidth - getPaddingRight();
        // The touch rectangle runs from the bar's left edge to the view's right edge, so it
        // includes the right padding.
        mStartTouchingArea.set(left, top, width, top + mBarHeight);

        //绘制的时候第一个文字的Y
        mFirstItemBaseLineY = halfHeight - mIndexItemHeight * mIndexItems.length / 2 + mIndexItemHeight / 2 - (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.ascent;
    }

    private float dp2px(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mDisplayMetrics);
    }

    private float sp2px(int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, mDisplayMetrics);
    }

    public void setIndexItems(ArrayList<String> letters) {
        String[] letterArray = new String[letters.size()];
        // Copies the list's contents, in order, into a new array; the list itself is not kept.
        mIndexItems = letters.toArray(letterArray);
        // requestLayout triggers onMeasure, which recomputes the bar height, the touch area and
        // the baseline for the new item count.
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, there is no index to report, so the event goes to default handling.
        if (mIndexItems.length == 0) {
            return super.onTouchEvent(event);
        }
        float y = event.getY();
        float x = event.getX();
        // The index is computed on every event, before the action is checked, and is always
        // clamped to the valid range.
        mCurrentIndex = getSelectedIndex(y);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press inside the bar fires listeners on down, but true is returned
                // anyway, so later move and up events still arrive; they fire only after such a press.
                if (mStartTouchingArea.contains(x, y)) {
                    mStartTouching = true;
                    if (listener != null) {
                        listener.onLatterClick(mIndexItems[mCurrentIndex]);
                    }
                    if (touchListener != null) {
                        touchListener.onLatterTouch(mIndexItems[mCurrentIndex], true);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag that began outside the bar clears the highlight and is consumed without
                // any callbacks.
                if (!mStartTouching) {
                    mCurrentIndex = -1;
                    return true;
                }
                if (listener != null) {
                    listener.onLatterClick(mIndexItems[mCurrentIndex]);
                }
                if (touchListener != null) {
                    touchListener.onLatterTouch(mIndexItems[mCurrentIndex], true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports the final letter with isTouching false; LatterRecyclerView uses this to
                // start its one-second hide of the bubble.
                if (mStartTouching) {
                    if (listener != null) {
                        listener.onLatterClick(mIndexItems[mCurrentIndex]);
                    }
                    if (touchListener != null) {
                        touchListener.onLatterTouch(mIndexItems[mCurrentIndex], false);
                    }
                }
                mStartTouching = false;
                mCurrentIndex = -1;
                invalidate();
                return true;

        }
        // Reached for actions not listed above, such as extra pointer events.
        return super.onTouchEvent(event);
    }

    //通过 y 坐标获取事件区域
    private int getSelectedIndex(float y) {
        //字母区域顶部的y坐标
        float y2 = getHeight() / 2 - mBarHeight / 2;
        //存放当前触摸位置相对于滑动条区域的y坐标
        mCurrentY = y - y2;
        // Touches at or above the bar's top select the first item.
        if (mCurrentY <= 0) {
            //当上滑到点击区域的顶部的时候，点击会到顶部
            return 0;
        }
        //根据上面计算得到的y坐标，计算出当前触碰区域在哪一个字母上面
        int index = (int) (mCurrentY / mIndexItemHeight);
        // Touches below the last row select the last item.
        if (index >= mIndexItems.length) {
            //当滑动到底部的时候，返回最后一个字母
            return mIndexItems.length - 1;
        }
        return index;
    }
}
