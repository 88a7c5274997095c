/*
 * Draws the banner's page dots. TSBanner calls setCount when an adapter arrives and setCurrent on
 * each page change. A count change asks for a new layout because the measured width depends on it,
 * while changes to the current page or the colours only redraw.
 */
package com.transsion.tswork.ui.widget.banner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

/**
 * A row of dots, one per banner page; the dot of the page shown has the selector colour.
 */
class TSIndicatorView(context: Context) : View(context) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The radius is 3dp in pixels and the gap between dots equals one diameter; at density 2 that
     * gives a 6px radius and a 12px gap.
     */
    private val radius = 3 * resources.displayMetrics.density
    private val gap = 2 * radius
    private var indicatorColor = Color.GRAY
    private var selectorColor = Color.WHITE
    private var count = 0
    private var current = 0

    fun setIndicatorColor(color: Int): TSIndicatorView {
        indicatorColor = color
        invalidate()
        return this
    }

    fun setIndicatorSelectorColor(color: Int): TSIndicatorView {
        selectorColor = color
        invalidate()
        return this
    }

    internal fun setCount(count: Int) {
        this.count = count
        requestLayout()
    }

    internal fun setCurrent(position: Int) {
        current = position
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width is count diameters plus count-1 gaps. Three dots at a 6px radius give 36 + 24
        // = 60px. The height is four radii, and zero dots measure zero wide apart from the
        // padding.
        val width = if (count == 0) 0 else (count * 2 * radius + (count - 1) * gap).toInt()
        setMeasuredDimension(width + paddingLeft + paddingRight, (4 * radius).toInt() + paddingTop + paddingBottom)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (i in 0 until count) {
            paint.color = if (i == current) selectorColor else indicatorColor
            // Each dot centre moves right by one diameter plus one gap from the left padding, and
            // dots are centred vertically in the view's height.
            canvas.drawCircle(paddingLeft + radius + i * (2 * radius + gap), height / 2f, radius, paint)
        }
    }
}
