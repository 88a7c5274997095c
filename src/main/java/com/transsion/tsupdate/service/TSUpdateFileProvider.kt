/*
 * Subclasses the androidx FileProvider without changes and gives callers a fixed authority string
 * for building content URIs.
 */
package com.transsion.tsupdate.service

import androidx.core.content.FileProvider

/**
 * 升级插件-FileProvider
 */

class TSUpdateFileProvider : FileProvider() {

    companion object {
        const val UPDATE_AUTHORITIES = "com.transsion.tsupdate.fileprovider"
    }
}
