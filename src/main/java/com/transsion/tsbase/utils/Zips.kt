/*
 * Wraps zip4j to extract an archive into a directory and to compress a list of files into one
 * archive. unZipFile returns silently on missing input, throws ZipException for an invalid archive
 * and deletes the archive after extraction. zipFile reports failure through its Boolean result.
 */
package com.transsion.tsbase.utils

import java.io.File

import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.CompressionLevel
import net.lingala.zip4j.model.enums.CompressionMethod

/**
 * 功能：zipFile
 */

fun unZipFile(zipFile: File?, destDir: File?) {
    // A null or missing archive, or a null destination, returns without error, the same as success
    // to the caller.
    if (zipFile == null || !zipFile.exists()) return
    if (destDir == null) return
    if (!destDir.exists()) {
        destDir.mkdirs()
    }
    val zip = ZipFile(zipFile)
    if (!zip.isValidZipFile) {
        throw  ZipException("压缩文件不合法,可能被损坏.");
    }
    zip.extractAll(destDir.absolutePath)
    // Deletion happens only after extractAll returns, so an archive whose extraction throws is
    // kept.
    zipFile.delete()
}

fun zipFile(destFile: File, sourceFiles: List<File>) : Boolean{
    // An empty list returns false without touching destFile.
    if (sourceFiles.isEmpty()) return false
    val zipFile = ZipFile(destFile)
    val zipParameters = ZipParameters().apply {
        compressionMethod = CompressionMethod.DEFLATE
        compressionLevel = CompressionLevel.NORMAL
    }
    return try {
        zipFile.addFiles(sourceFiles, zipParameters)
        true
    }catch (e: ZipException){
        false
    }
}
