/*
 * Builds watermark tiles and applies them as view backgrounds. createWatermark sizes a paint from
 * the config, measures the text and passes the result to createBitmap, which draws the text
 * rotated on a square transparent bitmap. addBackground then repeats that bitmap across a view at
 * partial opacity.
 */
package com.transsion.tswatermark.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.text.TextUtils
import android.view.View

import com.transsion.tswatermark.common.WatermarkConfig
import com.transsion.tswatermark.entity.WATERMARK_DIRECTION

object WatermarkUtils {
    private val MIN_WIDTH: Float = 200F
    private const val HALF = 2

    fun addBackground(view: View, bitmap: Bitmap?) {
        if (bitmap != null) {
            // The block runs on the view's UI thread after pending work; a null bitmap leaves the
            // existing background untouched.
            view.post {
                val bd = BitmapDrawable(view.resources, bitmap)
                bd.tileModeX = Shader.TileMode.REPEAT
                bd.tileModeY = Shader.TileMode.REPEAT

                //设置页面背景
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.background = bd
                } else {
                    view.setBackgroundDrawable(bd)
                }
                val background = view.background
                // 153 out of 255 gives about 60 percent opacity for the whole tiled background.
                background.alpha = 153 //background的范围为0-255
            }
        }
    }

    /**
     * 生成水印文字
     */
    fun createWatermark(
        text: String?,
        config: WatermarkConfig,
        scaleSize: Float = 0F
    ): Bitmap? {
        if (TextUtils.isEmpty(text)) {
            return null
        }
        // A scaleSize of zero means unscaled; otherwise it multiplies, e.g. mTextSize 30 with
        // scaleSize 1.5 gives 45.
        val textSize = if (scaleSize == 0F) config.mTextSize else scaleSize * config.mTextSize
        val paint = createTextPaint(config.mTextColor, textSize, config.mTextAlpha)
        var textWidth = paint.measureText(text)
        // Widths below 200 are raised to 200, so short text still yields a tile at least 200 plus
        // spacing wide.
        textWidth = if (textWidth < MIN_WIDTH) MIN_WIDTH else textWidth
        return createBitmap(
            text!!,
            textSize,
            textWidth,
            config.mSpacing,
            paint,
            config.direction
        )
    }

    private fun createBitmap(
        text: String,
        textSize: Float,
        textWidth: Float,
        spacing: Float,
        paint: Paint,
        direction: WATERMARK_DIRECTION
    ): Bitmap {
        // The tile is square with side textWidth plus spacing, e.g. 200 plus 40 gives a 240 by 240
        // bitmap.
        val bitmap = Bitmap.createBitmap(
            (textWidth + spacing).toInt(),
            (textWidth + spacing).toInt(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.TRANSPARENT)
        // Rotation pivots on the tile centre, so the text turns about the middle rather than the
        // top-left corner.
        canvas.rotate(
            direction.value,
            (textWidth + spacing) / HALF,
            (textWidth + spacing) / HALF
        )
        val startX = spacing / HALF
        // In the 240 example with textSize 30, text starts at x 20 with its baseline at y 135,
        // placing it near the vertical centre before rotation.
        val startY = (textWidth + spacing) / HALF + textSize / HALF

        canvas.drawText(text, startX, startY, paint)
        canvas.rotate(-direction.value)
        return bitmap
    }

    private fun createTextPaint(color: Int, textSize: Float, alpha: Int): Paint {
        val textPaint = Paint()
        textPaint.color = color
        // Alpha is set after color because assigning color also replaces the alpha; reversing the
        // two would let the color's own alpha win.
        textPaint.alpha = alpha
        textPaint.textSize = textSize
        textPaint.textAlign = Paint.Align.LEFT
        return textPaint
    }

}
