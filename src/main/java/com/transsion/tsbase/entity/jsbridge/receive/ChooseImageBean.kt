package com.transsion.tsbase.entity.jsbridge.receive

/**
 * Description:
 * @note count:最多可以选择的图片张数 compress：图片压缩后字节大小，单位 KB
 */
data class ChooseImageBean(
    val count:Int,
    val compress:Int
)
