/*
 * Builds GMT and UTC offset strings for time zones from the raw offset alone, so daylight saving
 * is never included. getCurrentTimeZone formats the default zone through createGmtOffsetString.
 * That method splits the offset into hours and minutes and pads each to two digits with
 * appendNumber. getUTCHourOffset is a separate formatter built on String.format.
 */
package com.transsion.tsbase.utils

import java.util.Locale
import java.util.TimeZone

object TimeZoneUtil {

    /*
        获取当前的时区
    */
    fun getCurrentTimeZone(): String {
        val tz = TimeZone.getDefault()
        return createGmtOffsetString(tz.rawOffset)
    }

    fun createGmtOffsetString(offsetMillis: Int, includeGmt: Boolean = true, includeMinuteSeparator: Boolean = true): String {
        // Division truncates, dropping seconds. A negative offset is made positive after the sign
        // is taken. Example: -16200000 ms gives -270 min, then '-' and 270, which yields
        // "GMT-04:30".
        var offsetMinutes = offsetMillis / 60000
        var sign: Char
        if (offsetMinutes >= 0) {
            sign = '+'
        } else {
            sign = '-'
            offsetMinutes = -offsetMinutes
        }
        // Capacity 9 fits the longest result, "GMT+hh:mm".
        val builder = StringBuilder(9)
        if (includeGmt) {
            builder.append("GMT")
        }
        builder.append(sign)
        appendNumber(builder, 2, offsetMinutes / 60)
        if (includeMinuteSeparator) {
            builder.append(':')
        }
        appendNumber(builder, 2, offsetMinutes % 60)
        return builder.toString()
    }

    private fun appendNumber(builder: StringBuilder, count: Int, value: Int) {
        val string = Integer.toString(value)
        // Pads with zeros up to count digits. A value already that long or longer is appended
        // whole.
        for (i in 0 until count - string.length) {
            builder.append('0')
        }
        builder.append(string)
    }

    fun getUTCHourOffset(timezone: TimeZone, useShortForm: Boolean): String {
        val rawOffset = timezone.rawOffset
        // Example: 19800000 ms gives hour 5 and minute 30, so the result is "UTC +5:30", or "+5"
        // in short form, which drops the minutes.
        val hour = (rawOffset / 3600000).toLong()
        val minute = (Math.abs(rawOffset) % 3600000 / 60000).toLong()
        return if (useShortForm) String.format(Locale.getDefault(), "%+d", hour) else String.format(Locale.getDefault(), "UTC %+d:%02d", hour, minute)
    }
}
