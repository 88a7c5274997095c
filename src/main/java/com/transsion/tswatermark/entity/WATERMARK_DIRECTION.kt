/*
 * Lists watermark text angles in degrees, and maps integer mode 0, 1 or 2 to the first three
 * entries and any other value to minus 45.
 */
package com.transsion.tswatermark.entity

enum class WATERMARK_DIRECTION(var value: Float) {
    HORIZONTAL(0f),
    VERTICAL(90f),
    OBLIQUE(45f),
    OBLIQUE_NEGATIVE_45(-45f);

    companion object {
        fun mapIntToValue(modeInt: Int) = when (modeInt) {
            0 -> HORIZONTAL
            1 -> VERTICAL
            2 -> OBLIQUE
            else -> OBLIQUE_NEGATIVE_45
        }
    }
}
