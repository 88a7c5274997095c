package com.transsion.tswork.business.viewmodel

interface ITSWorkSecondViewModel {
    /**
     * 指定父级分类获取获取下级分类或者应用
     * @param parentId 父级分类ID
     */
    fun getAppList(parentId : String)
}
