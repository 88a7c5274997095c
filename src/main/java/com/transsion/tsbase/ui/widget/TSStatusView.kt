/*
 * Draws an animated status badge: a circular stroke sweeps around over successive frames, then a
 * check mark or a cross is drawn stroke by stroke inside it. onMeasure derives all geometry from
 * the measured width. onDraw advances the arc progress and the line offsets by STEP per frame and
 * reschedules itself every 5 ms while motion() reports unfinished lines. reset() zeroes the
 * progress and offsets so the animation replays, and setType picks which shape follows the arc.
 */
package com.transsion.tsbase.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 加载 -》 成功或者失败
 */
class TSStatusView : View {

    /**
     * Arc completion in percent; it rises by STEP per frame and stops at 102, since 99 + 3 passes
     * 100.
     */
    private var mProgress = 0



    private var mRectF: RectF? = null

    private var mWidth = 0f
    private var mRadius = 0
    private var mCenter = 0f

    /**
     * Stroke width, also used as the inset that keeps the arc inside the view bounds.
     */
    private var mLineHeight = 4F

    private var mColor = Color.WHITE

    private var mPaint: Paint


    //成功和失败有两根线
    private var maxLineIncrement = 0

    private var line1Y = 0f

    private var lineStartY = 0f

    private var mType = StatusType.CHECK

    enum class StatusType {
        CHECK, CROSS
    }

    constructor(context: Context) : super(context) {
        mPaint = Paint()
        mPaint.color = mColor
        mPaint.strokeWidth = mLineHeight
        mPaint.style = Paint.Style.STROKE
        mPaint.isAntiAlias = true
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mPaint = Paint()
        mPaint.color = mColor
        mPaint.strokeWidth = mLineHeight
        mPaint.style = Paint.Style.STROKE
        mPaint.isAntiAlias = true
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mPaint = Paint()
        mPaint.color = mColor
        mPaint.strokeWidth = mLineHeight
        mPaint.style = Paint.Style.STROKE
        mPaint.isAntiAlias = true
    }

    fun reset() {
        mProgress = 0
        line1X = 0f
        line1Y = 0f
        line2X = 0f
        line2Y = 0f
        mInit = false
        postInvalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mWidth = measuredWidth.toFloat()
        mCenter = mWidth / 2
        // For a width of 100 this gives center 50 and radius 46; height is never read, so the
        // geometry assumes a square view.
        mRadius = (mWidth / 2 - mLineHeight).toInt()
        mRectF = RectF(
            mCenter - mRadius,
            mCenter - mRadius,
            mCenter + mRadius,
            mCenter + mRadius
        )

        // 成功时，起点
        mCheckStartX = mCenter - mWidth / 5
        maxLineIncrement = (2 * mWidth / 5).toInt()

        // 失败时，第一根线起点
        line1StartX = mCenter + mWidth / 5
        lineStartY = mCenter - mWidth / 5

        line2StartX = mCenter - mWidth / 5
    }
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Skips frames drawn before the first measure pass has built the arc bounds.
        if (mRectF == null) return
        if (mProgress < 100) {
            mProgress += STEP
        }
        // A negative sweep draws counterclockwise from 235 degrees; at progress 102 the integer
        // sweep is -367, a closed circle.
        canvas.drawArc(
            mRectF!!, 235f, (mProgress * -360 / 100).toFloat(), false, mPaint
        )
        if (mProgress >= 100) {
            when (mType) {
                StatusType.CHECK -> {
                    drawCheckLine(canvas)
                }
                else -> {
                    drawCrossLine(canvas)
                }
            }
        }

        // While the arc is still growing line2X is 0, so the loop keeps running until the chosen
        // shape finishes.
        if (motion()) {
            postInvalidateDelayed(5L)
        }
    }

    // ---------------------------------------- 成功 ---------------------------

    // 第一根线起始点X坐标
    private var mCheckStartX = 0f

    // 第一根线移动的位移
    private var line1X = 0f

    // 第二根线移动的位移
    private var line2X = 0f

    private var line2Y = 0f

    private var line1StartX = 0f

    private var line2StartX = 0f

    private var mInit = false

    private fun drawCheckLine(canvas: Canvas) {
        // The first stroke grows diagonally down-right; mRadius / 3 is integer division, so radius
        // 46 stops it at 15 after five frames.
        if (line1X < mRadius / 3) {
            line1X += STEP
            line1Y += STEP
        }
        canvas.drawLine(mCheckStartX, mCenter, mCheckStartX + line1X, mCenter + line1Y, mPaint)

        if (line1X >= mRadius / 3) {
            // mInit makes the second stroke start from the first stroke's end only once, so the
            // two meet at the corner.
            if (!mInit) {
                line2X = line1X
                line2Y = line1Y
                mInit = true
            }
            if (line2X <= mRadius) {
                line2X += STEP
                line2Y -= STEP
            }
            // Shifting the start by half the stroke width closes the visible gap at the joint.
            canvas.drawLine(
                mCheckStartX + line1X - mLineHeight / 2, mCenter + line1Y,
                mCheckStartX + line2X, mCenter + line2Y, mPaint
            )
        }
    }
    //-------------------------------失败------------------------------------------------------

    private fun drawCrossLine(canvas: Canvas) {
        // With width 100 each cross stroke grows to 42, the first STEP multiple reaching
        // maxLineIncrement 40, and the second stroke waits for the first to finish.
        if (line1X < maxLineIncrement) {
            line1X += STEP
            line1Y += STEP
        }
        canvas.drawLine(line1StartX, lineStartY, line1StartX - line1X, lineStartY + line1Y, mPaint)
        if (line1X >= maxLineIncrement) {
            if (line2X < maxLineIncrement) {
                line2X += STEP
                line2Y += STEP
            }
            canvas.drawLine(line2StartX, lineStartY, line2StartX + line2X, lineStartY + line2Y, mPaint)
        }
    }


    private fun motion(): Boolean {
        // The check stops once line2X exceeds mRadius; the cross stops once line2X reaches
        // maxLineIncrement.
        return if (mType == StatusType.CHECK) (line2X <= mRadius) else line2X < maxLineIncrement
    }

    /**
     * Takes effect on the next drawn frame, since it does not invalidate the view.
     */
    fun setType(type: StatusType) {
        this.mType = type
    }

    companion object {

        /**
         * Pixels and percent added per frame.
         */
        private const val STEP = 3

    }
}
