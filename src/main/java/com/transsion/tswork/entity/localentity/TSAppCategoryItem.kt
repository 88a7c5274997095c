/*
 * Category entry whose selected flag decides its text color.
 */
package com.transsion.tswork.entity.localentity

import com.transsion.tswork.R

/**
 * 分类子
 */
class TSAppCategoryItem(val name: String?, var index: Int, var selected: Boolean = false) : TSAppItemInterface {

    /**
     * 获取文本颜色
     */
    fun getTextColor() : Int {
        // Returns a color resource id, not a resolved color value.
        return if (selected) R.color.tsWorkCategoryItemChecked else R.color.tsWorkCategoryItemNormal
    }
}
