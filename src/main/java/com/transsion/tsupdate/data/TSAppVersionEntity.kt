/*
 * Holds one version record from an update check as raw strings and derives typed values from them:
 * a trailing build number, the version name before it, and a description chosen by system
 * language.
 */
package com.transsion.tsupdate.data

import android.text.TextUtils

import com.transsion.tsbase.utils.Languages

import java.util.Locale

/**
 * @Description : 版本更新Bean
 */
class TSAppVersionEntity {
    /**
     * //安装包大小
     */
    var epSize: String? = null

    /**
     * //安装包名称
     */
    var epName: String? = null

    /**
     * //下载地址
     */
    var epUrl: String? = null

    /**
     * //版本描述(法语-fr)
     */
    var evDescFr: String? = null

    /**
     * //版本描述(en)
     */
    var evDescEn: String? = null

    /**
     * //版本描述(中文)
     */
    var evDescZh: String? = null

    /**
     * //版本号
     */
    var evVersionCode: String? = null

    /**
     * //版本类型//01:推荐升级//高度提示升级提示框（带取消按钮）//02:强制升级//只有确定按钮的框,点击直接安装//只有重试按钮的框
     */
    var evVersionMode: String? = null

    //版本id
    var evId: String? = null

    //是否加密 00:是  01:否
    var isEncypt: String? = null

    //安装包类型 00:原包  01:补丁包
    var epType: String? = null

    //安装完是否自启动
    var epAction: String? = null

    //获取版本号
    val versionCode: Int
        get() {
            var verCode = 0
            try {
                val indexDot = evVersionCode!!.lastIndexOf(".") + 1
                val number = evVersionCode!!.substring(indexDot, evVersionCode!!.length)
                verCode = number.toInt()
            } catch (ignored: Exception) {
            }
            return verCode
        }

    val versionName: String
        get() {
            return try {
                val indexDot = evVersionCode!!.lastIndexOf(".")
                evVersionCode!!.substring(0, indexDot)
            } catch (e: Exception) {
                ""
            }
        }

    //根据语言获取更新描述
    val description: String
        get() {
            var desc: String?
            val language = Languages.getSysLocale().language
            // Only language codes are compared, so Chinese or French of any region match; every
            // other language uses English.
            if (language == Locale.SIMPLIFIED_CHINESE.language) {
                desc = evDescZh
            } else if (language == Locale.FRANCE.language) {
                desc = evDescFr
            } else {
                desc = evDescEn
            }
            // A missing or empty localized text falls back to the Chinese one, which may itself be
            // empty.
            if (desc.isNullOrEmpty()) {
                desc = evDescZh ?: ""
            }
            return desc ?: ""
        }

    //获取安装包大小
    val size: Int
        get() = if (TextUtils.isEmpty(
                epSize
            )
        ) 0 else Integer.valueOf(epSize!!)
}
