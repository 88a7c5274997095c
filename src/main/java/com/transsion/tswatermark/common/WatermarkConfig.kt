/*
 * Holds drawing settings for a text watermark; the manager passes a default instance to
 * createWatermark for its fallback.
 */
package com.transsion.tswatermark.common

import android.graphics.Color

import com.transsion.tswatermark.entity.WATERMARK_DIRECTION

data class WatermarkConfig(
    var mSpacing: Float = 0f,
    var mTextSize: Float = 18f,
    var mTextAlpha: Int = 50,
    var mTextColor: Int = Color.GRAY,
    var direction: WATERMARK_DIRECTION = WATERMARK_DIRECTION.OBLIQUE_NEGATIVE_45
)
