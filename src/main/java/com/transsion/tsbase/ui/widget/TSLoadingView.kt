/*
 * Draws a spinner: a gray full ring with a 90-degree arc in a second color that goes round it once
 * per second while the animator runs. The ValueAnimator repeats a 0-to-1 fraction with no end.
 * Each update stores the fraction and requests a redraw, and onDraw turns that fraction into the
 * arc's start angle. onMeasure has to run before the arc can appear, because it sets the square
 * drawing area from the smaller measured side. start and stop pass the animator to AnimationUtils,
 * and detaching the view from its window also stops it.
 */
package com.transsion.tsbase.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.transsion.tsbase.ui.widget.loading.AnimationUtils

class TSLoadingView : View, ValueAnimator.AnimatorUpdateListener {
    /**
     * Latest animator fraction, from 0 to 1; it is scaled to degrees only in onDraw.
     */
    private var mRotateAngle = 0f

    private var paint: Paint
    private var paintSecond: Paint
    private var animator: ValueAnimator

    /**
     * Stays null until the first measure pass, so onDraw skips the arc until then.
     */
    private var mArcRectF: RectF? = null
    private var mRadius = 0f

    /**
     * Half the stroke width (2 px for the 4 px stroke). It insets the ring because a stroke is
     * centered on its path and would otherwise be clipped at the view edges.
     */
    private val offset: Float

    constructor(context: Context) : super(context) {
        paint = Paint()
        paint.color = Color.GRAY
        paint.strokeWidth = LINE_HEIGHT
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        paintSecond = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#097AFE")
            strokeWidth = LINE_HEIGHT
            style = Paint.Style.STROKE
            isAntiAlias = true
            isDither = true
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }

        // With RESTART the fraction jumps from 1 back to 0, and the jump does not show because
        // both values map to the same angle.
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            duration = DURATION
            addUpdateListener(this@TSLoadingView)
        }
        // Must be assigned after paintSecond is built, because its value is read from that paint's
        // stroke width.
        offset = paintSecond.strokeWidth / 2f
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        paint = Paint()
        paint.color = Color.GRAY
        paint.strokeWidth = LINE_HEIGHT
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        paintSecond = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#097AFE")
            strokeWidth = LINE_HEIGHT
            style = Paint.Style.STROKE
            isAntiAlias = true
            isDither = true
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            duration = DURATION
            addUpdateListener(this@TSLoadingView)
        }
        offset = paintSecond.strokeWidth / 2f
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        paint = Paint()
        paint.color = Color.GRAY
        paint.strokeWidth = LINE_HEIGHT
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true

        paintSecond = Paint(Paint.ANTI_ALIAS_FLAG)
        paintSecond.color = Color.parseColor("#097AFE")
        paintSecond.strokeWidth = LINE_HEIGHT
        paintSecond.style = Paint.Style.STROKE
        paintSecond.isAntiAlias = true
        paintSecond.isDither = true
        paintSecond.strokeCap = Paint.Cap.ROUND
        paintSecond.strokeJoin = Paint.Join.ROUND

        animator = ValueAnimator.ofFloat(0f, 1f)
        animator.repeatMode = ValueAnimator.RESTART
        animator.repeatCount = ValueAnimator.INFINITE
        animator.duration = DURATION
        animator.addUpdateListener(this)
        offset = paintSecond.strokeWidth / 2f
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Example: a 100 x 80 view gives size 80, radius 40 and arc bounds (2, 2, 78, 78), so the
        // ring sits in the top-left square rather than centered along the wider side.
        val size = measuredHeight.coerceAtMost(measuredWidth).toFloat()
        mRadius = size / 2
        mArcRectF = RectF(offset, offset, size - offset, size - offset)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawCircle(mRadius, mRadius, mRadius - offset, paint)
        mArcRectF?.let {
            // Angles run clockwise from 3 o'clock, so a fraction of 0.25 starts the arc at 90
            // degrees and it covers 90 to 180.
            canvas?.drawArc(it, 360 * mRotateAngle, SWEEP_ANGLE, false, paintSecond)
        }
    }

    fun start() {
        AnimationUtils.start(animator)
    }

    fun stop() {
        AnimationUtils.stop(animator)
    }

    companion object {
        private const val DURATION = 1000L
        private const val LINE_HEIGHT = 4f
        private const val SWEEP_ANGLE = 90f
    }

    override fun onAnimationUpdate(animation: ValueAnimator?) {
        mRotateAngle = animation?.animatedValue as Float
        postInvalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the repeating animator so it no longer posts redraws for a view that has left the
        // window.
        AnimationUtils.stop(animator)
    }
}
