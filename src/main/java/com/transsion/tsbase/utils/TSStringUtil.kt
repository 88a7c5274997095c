/*
 * Formats integers as zero-padded strings, with an Int extension that delegates to the padding
 * helper.
 */
package com.transsion.tsbase.utils

/**
 * 前面补零的将数字转为字符串，第二个参数指定数字的位数
 */
fun getAppendZeroInt2Str(num: Int, numLength: Int = 0): String =
    if (numLength == 0) num.toString() else String.format("%0" + numLength + "d", num)

/**
 * For example, 7.format(3) gives "007", while 7.format(0) skips padding and gives "7".
 */
fun Int.format(digits: Int): String = getAppendZeroInt2Str(this, digits)
