package com.transsion.tsbase.entity.jsbridge.receive

/**
 * Description:
 * @note  "type": 拍摄类型 :用户手动选select,  直接拍摄（只能拍摄）camera
 *        "count": <Int>: 最多可以选择的图片张数
 *        "compress":<Int>: 图片压缩后字节大小，单位 KB
 */
data class PhotographBean(
    val type:String,
    val count:Int,
    val compress:Int
)
