/*
 * Holds four read-only Int size bounds, maximum and minimum width and height; none has a default,
 * so callers supply all four.
 */
package sun.recover.bean

data class TSImageParamEntity(val maxWidth: Int, val maxHeight: Int, val minWidth: Int, val minHeight: Int)
