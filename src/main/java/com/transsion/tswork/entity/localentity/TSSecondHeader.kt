/*
 * Section header entry in the app item list whose label text is chosen by the system language.
 */
package com.transsion.tswork.entity.localentity

import com.transsion.tsbase.utils.Languages

import java.util.Locale

class TSSecondHeader( labelZh: String?, labelEn:String = "", labelFr:String = "") : TSAppItemInterface {
    var labelZh: String? = labelZh
    var labelEn: String = labelEn
    var labelFr: String = labelFr

    /**
     * A Chinese locale returns labelZh or ""; French uses labelFr and others use labelEn, each
     * falling back to labelZh when empty. For example, with an English locale, labelEn "" and
     * labelZh "B", the result is "B".
     */
    fun getLable(): String {
        when (Languages.getSysLocale().language) {
            Locale.SIMPLIFIED_CHINESE.language -> {
                return labelZh.let {
                    if (it.isNullOrEmpty())
                        labelZh ?: ""
                    else
                        it
                }
            }
            Locale.FRANCE.language -> {
                return labelFr.let {
                    if (it.isNullOrEmpty())
                        labelZh ?: ""
                    else
                        it
                }
            }
            else -> {
                return labelEn.let {
                    if (it.isNullOrEmpty())
                        labelZh ?: ""
                    else
                        it
                }
            }
        }

    }
}
