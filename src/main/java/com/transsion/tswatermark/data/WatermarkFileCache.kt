/*
 * Maps an employee number and language to one file in the temporary directory and checks, writes,
 * reads or deletes its bytes. Every method rebuilds the path through getFileName, so a read finds
 * a saved entry only for the same employee number and language.
 */
package com.transsion.tswatermark.data

import com.transsion.tsrouter.watermark.LANGUAGE

import java.io.File
import java.io.IOException

class WatermarkFileCache : WatermarkCache {

    /**
     * xorEncode reuses these key bytes in a cycle across input of any length.
     */
    private var XOR_KEY: String = "123"

    override fun cacheExist(empNo: String, language: LANGUAGE): Boolean {
        // Entries live in the process temporary directory, which is writable by the app.
        return File(System.getProperty("java.io.tmpdir"), getFileName(empNo, language)).exists()
    }

    @Throws(IOException::class)
    override fun saveCache(empNo: String, content: ByteArray, language: LANGUAGE): Boolean {
        // writeBytes replaces any existing entry, so the method either returns true or throws; it
        // never returns false.
        File(System.getProperty("java.io.tmpdir"), getFileName(empNo, language)).writeBytes(content)
        return true
    }

    @Throws(IOException::class)
    override fun getCache(empNo: String, language: LANGUAGE): ByteArray? {
        // A missing entry throws FileNotFoundException instead of returning null; calling
        // cacheExist first avoids that.
        return File(System.getProperty("java.io.tmpdir"), getFileName(empNo, language)).readBytes()
    }

    override fun removeCache(empNo: String, language: LANGUAGE): Boolean {
        // delete returns false when no entry exists for this employee number and language.
        return  File(System.getProperty("java.io.tmpdir"), getFileName(empNo, language)).delete()
    }

    // File name is the XOR-obscured employee number followed by the language ordinal
    private fun getFileName(empNo: String, language: LANGUAGE): String {
        return "${String(xorEncode(empNo.toByteArray()))}-${language.ordinal}"
    }

    private fun xorEncode(data: ByteArray): ByteArray {
        val out = ByteArray(data.size)
        val key = XOR_KEY.toByteArray()
        for (i in data.indices) {
            // Data byte i pairs with key byte i % key.size, so with a three-byte key, data byte 4
            // uses key byte 1.
            out[i] = (data[i].toInt() xor key[i % key.size].toInt()).toByte()
        }

        return out
    }

}
