/*
 * Defines storage for watermark content keyed by employee number and language, with check, save,
 * read and remove operations; save and read may throw IOException.
 */
package com.transsion.tswatermark.data

import com.transsion.tsrouter.watermark.LANGUAGE

import java.io.IOException

interface WatermarkCache {

    fun cacheExist(empNo: String, language: LANGUAGE): Boolean

    @Throws(IOException::class)
    fun saveCache(empNo: String, content: ByteArray, language: LANGUAGE): Boolean

    @Throws(IOException::class)
    fun getCache(empNo: String, language: LANGUAGE): ByteArray?

    fun removeCache(empNo: String, language: LANGUAGE): Boolean
}
