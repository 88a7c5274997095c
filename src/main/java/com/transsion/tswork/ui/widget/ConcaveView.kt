/*
 * Fills a white antialiased shape along the view's left and bottom edges plus an oval arc, rebuilt
 * from the current size on each draw.
 */
package com.transsion.tswork.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class ConcaveView : View {

    private val path = Path()
    /**
     * Distance the arc's oval extends beyond every view edge.
     */
    private val offset = 30f
    private var paint: Paint? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        paint = Paint()
        paint?.apply {
            style = Paint.Style.FILL
            color = Color.WHITE
            isAntiAlias = true
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Reset so each draw starts from an empty path at the origin.
        path.reset()
        path.lineTo(0f, 0f)
        path.lineTo(0f, height.toFloat())
        path.lineTo(width.toFloat(), height.toFloat())
        // Lower half of an oval that extends past the view bounds by the offset
        val rectF = RectF(0f - offset, 0f - offset, width.toFloat() + offset, height.toFloat() + offset)
        // For a 200x100 view, the arc runs from (230,50) through (100,130) to (-30,50), after a
        // straight segment from (200,100) to its start.
        path.arcTo(rectF, 0f, 180f)
        path.close()
        canvas.drawPath(path, paint!!)
    }
}
