/*
 * Resolves where locally downloaded RN packages live and reads their version from each package's
 * config. Every path sits under the app's external cache dir as rn/<appId>/, which holds app.json,
 * the code file <appId>.bundle and versioned files named <appId>_V<version>. Both version readers
 * parse app.json with Gson into RNConfig and return a default when that file is absent.
 */
package com.transsion.tsbase.utils

import com.google.gson.Gson
import com.transsion.tsbase.ui.BaseApp
import com.transsion.tsrouter.update.RNConfig
import java.io.File

const val RN_CONFIG_FILE = "app.json"

const val RN_PACKAGE_DIR = "rn"

const val RN_CODE_FILE_SUFFIX = ".bundle"

/**
 * appId goes into the path through a string template, so a null appId produces a folder literally
 * named null.
 */
fun getRNPackageFolder(appId: String?): File {
    return File(BaseApp.instance.externalCacheDir, "$RN_PACKAGE_DIR${File.separator}$appId")
}

fun getRNPackageFile(appId: String?, name: String?): File {
    return File(
        BaseApp.instance.externalCacheDir,
        "$RN_PACKAGE_DIR${File.separator}$appId"
    ).run {
        File(this, name)
    }
}

fun getRNPackageCodeFile(appId: String?): File {
    return File(
        BaseApp.instance.externalCacheDir,
        "$RN_PACKAGE_DIR${File.separator}$appId"
    ).run {
        File(this, "$appId${RN_CODE_FILE_SUFFIX}")
    }
}

fun getRNConfigFile(appId: String?): File {
    return File(
        BaseApp.instance.externalCacheDir,
        "$RN_PACKAGE_DIR${File.separator}$appId"
    ).run {
        File(this, RN_CONFIG_FILE)
    }
}

/**
 * For appId demo and version 3, this resolves to rn/demo/demo_V3 under the external cache dir.
 */
fun getRNVersionZipFile(appId: String?, version: Int): File {
    return File(
        BaseApp.instance.externalCacheDir,
        "$RN_PACKAGE_DIR${File.separator}$appId${File.separator}${appId}_V${version}"
    )
}

/**
 * Returns 0 when appId is null or app.json is missing; an unreadable or malformed app.json makes
 * readText or Gson throw instead.
 */
fun getRNPackageVersion(appId: String?): Int {
    appId?.apply {
        var appConfig =
            File(BaseApp.instance.externalCacheDir, "$RN_PACKAGE_DIR${File.separator}$appId")
        if (File(appConfig, RN_CONFIG_FILE).exists()) {
            // Although this sits inside apply, the return exits the whole function and not just
            // the lambda.
            return Gson().fromJson(
                File(
                    BaseApp.instance.externalCacheDir,
                    "$RN_PACKAGE_DIR${File.separator}$appId"
                )
                    .run {
                        File(this, RN_CONFIG_FILE).readText()
                    }, RNConfig::class.java
            ).versionCode
        }
    }
    return 0
}

// 版本号补零后的位数
private const val RN_VERSION_CODE_DIGIT = 5
/**
 * Joins config.version and the versionCode formatted with RN_VERSION_CODE_DIGIT as version.code,
 * and returns an empty string when appId is null or app.json is missing.
 */
fun getRNPackageWholeVersion(appId: String?): String {
    appId?.apply {
        var appConfig =
            File(BaseApp.instance.externalCacheDir, "$RN_PACKAGE_DIR${File.separator}$appId")
        if (File(appConfig, RN_CONFIG_FILE).exists()) {
            var config =
                Gson().fromJson(
                    File(
                        BaseApp.instance.externalCacheDir,
                        "$RN_PACKAGE_DIR${File.separator}$appId"
                    )
                        .run {
                            File(this, RN_CONFIG_FILE).readText()
                        }, RNConfig::class.java
                )
            var version = config.version
            var versionCode = config.versionCode.format(RN_VERSION_CODE_DIGIT)
            return "${version}.${versionCode}"
        }
    }
    return ""
}
