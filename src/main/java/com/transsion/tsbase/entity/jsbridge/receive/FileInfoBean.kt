/*
 * Holds a required file path and a digestAlgorithm flag defaulting to false.
 */
package com.transsion.tsbase.entity.jsbridge.receive

data class FileInfoBean(
    val filePath: String,
    val digestAlgorithm: Boolean = false
)
