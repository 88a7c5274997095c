package com.transsion.tswork.business.viewmodel

import com.transsion.tswork.entity.localentity.TSWorkHeight

interface ITSWorkspaceViewModel {
    /**
     * 获取应用列表
     * @param empNo 工号
     * @param workHeight RecyclerView列表Item高度信息
     */
    fun getAppList(empNo : String?, workHeight : TSWorkHeight)

    /**
     * 展示AppList
     * @param blankHeight AppList底部空白高度
     * @param mItemHeight AppList Item高度
     */
    fun showList(blankHeight : Int, mItemHeight : Int)
}
