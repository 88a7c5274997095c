/*
 * Draws a capsule-shaped progress bar with a percentage label. onMeasure derives the cap radius
 * from the measured height. onDraw then paints three layers with one shared Paint, recolouring it
 * between steps: the full track, the fill up to the current progress, and the label at the fill's
 * leading edge.
 */
package com.transsion.tsupdate.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.ProgressBar

class TSAppUpdateProgressBar : ProgressBar {

    private val mTextSize = 24
    /**
     * Half the measured height, set in onMeasure; it serves as both the cap radius and the
     * vertical centre.
     */
    private var mRadius = 0
    private val mTextColor = Color.WHITE
    private var rectF: RectF? = null
    private val mColor: Int = Color.parseColor("#27A5F9")
    private val mSecondColor: Int = Color.parseColor("#E0E3EA")
    private var mPaint = Paint()

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        mPaint.isAntiAlias = true
        mPaint.isDither = true
        mPaint.strokeCap = Paint.Cap.ROUND
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mPaint.isAntiAlias = true
        mPaint.isDither = true
        mPaint.strokeCap = Paint.Cap.ROUND
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mRadius = measuredHeight / 2

        rectF = RectF(
            0F,
            0F,
            (mRadius * 2).toFloat(),
            (mRadius * 2).toFloat()
        )
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val text = "$progress%"
        canvas?.drawColor(Color.TRANSPARENT)

        mPaint.style = Paint.Style.FILL

        //2、画最底层的条
        mPaint.color = mSecondColor
        // A rectangle between the two cap centres plus one circle at each end forms the capsule;
        // width 400 and height 40 give radius 20 and cap centres at x=20 and x=380.
        canvas?.drawRect(Rect(mRadius, 0, measuredWidth - mRadius, measuredHeight), mPaint)
        canvas?.drawCircle(mRadius.toFloat(), mRadius.toFloat(), mRadius.toFloat(), mPaint)
        canvas?.drawCircle(
            (measuredWidth - mRadius).toFloat(),
            mRadius.toFloat(),
            mRadius.toFloat(),
            mPaint
        )

        //3、画第二层的条
        mPaint.color = mColor

        val ratio = progress * 1.0f / max

        //解决当progress为0时,页面展示一个进度圆点
        if (ratio == 0f) {
            // Returning here also skips the label, so only the empty track is shown.
            return
        }
        //计算实际总长度
        val length = (measuredWidth - mRadius) * ratio
        var showLength = length
        // The fill is scaled over width minus one radius so that full progress lands on the right
        // cap centre; with width 400 and radius 20, 50% gives 190, while 1% gives 3.8 and is
        // raised to 20 so the leading circle never sits left of the start cap.
        if (length < mRadius) {
            showLength = mRadius.toFloat()
        }

        canvas?.drawRect(Rect(mRadius, 0, showLength.toInt(), measuredHeight), mPaint)
        canvas?.drawCircle(mRadius.toFloat(), mRadius.toFloat(), mRadius.toFloat(), mPaint)
        canvas?.drawCircle(showLength, mRadius.toFloat(), mRadius.toFloat(), mPaint)

        //4、画文本
        //设置字体大小
        mPaint.color = mTextColor
        mPaint.textSize = mTextSize.toFloat()
        mPaint.typeface = Typeface.DEFAULT_BOLD

        //不同长度的字符串偏移长度不一样
        val textLengthOffset = when (text.length) {
            // With radius 20 the label shifts back 13 px for "5%", 30 for "50%" and 40 for "100%",
            // which keeps it inside the leading cap.
            2 -> mRadius * 2 / 3
            3 -> mRadius + mRadius / 2
            else -> mRadius * 2
        }

        canvas?.drawText(
            text,
            showLength - textLengthOffset + 0F,
            0 + mRadius + mPaint.textSize / 2 - mPaint.fontMetrics.descent - paddingTop, mPaint
        )
    }
}
