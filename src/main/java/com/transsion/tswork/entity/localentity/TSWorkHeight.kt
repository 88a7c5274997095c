package com.transsion.tswork.entity.localentity

/**
 * Heights in pixels of the workspace list's parts: everything above the system apps
 * (mTopDistance), a title row, an app row, the divider and the category strip.
 */
data class TSWorkHeight(
    val mTopDistance: Int,
    val mItemTitleHeight: Int,
    val mItemHeight: Int,
    val mDividerHeight: Int,
    val mCategoryHeight: Int
)
