/*
 * Picks the app's display language from a user setting stored in a multi-process MMKV store,
 * falling back to the device locale. The setting is one of the string codes LANGUAGE_AUTO,
 * LANGUAGE_CHINESE, LANGUAGE_ENGLISH or LANGUAGE_FRENCH, saved under the LANGUAGE key.
 * getLocaleLanguage turns that code into a Locale, and the is* checks compare against its result.
 */
package com.transsion.tsbase.utils

import android.content.res.Resources
import android.os.Build
import com.tencent.mmkv.MMKV
import java.util.Locale

const val LANGUAGE = "transsion_language"
const val LANGUAGE_AUTO = "0"
const val LANGUAGE_BROADCAST = "com.transsion.android.language"
const val LANGUAGE_CHINESE = "1"
const val LANGUAGE_ENGLISH = "2"
const val LANGUAGE_FRENCH = "3"

object Languages {
    private val preference = MMKV.mmkvWithID(LANGUAGE, MMKV.MULTI_PROCESS_MODE)

    fun getSysLocale(): Locale {
        var locale: Locale
        // From API 24 the configuration holds a LocaleList, and its first entry is the user's top
        // preference.
        if (Build.VERSION.SDK_INT < 24) {
            locale = Resources.getSystem().configuration.locale
        } else {
            locale = Resources.getSystem().configuration.locales.get(0)
        }

        return locale
    }

    fun isEnglish(): Boolean {
        return getLocaleLanguage() == Locale.ENGLISH
    }

    fun isChinese(): Boolean {
        return getLocaleLanguage() == Locale.SIMPLIFIED_CHINESE
    }

    fun isFrance(): Boolean {
        return getLocaleLanguage() == Locale.FRENCH
    }

    fun getLocalLanType(): String? {
        return preference.decodeString(LANGUAGE, LANGUAGE_AUTO);
    }

    fun setLocalLanType(lanType: String) {
        preference.encode(LANGUAGE, lanType)
    }

    @JvmStatic
    fun getLocaleLanguage(): Locale {
        // An unset value reads as LANGUAGE_AUTO, and any stored value not matched below falls
        // through to English.
        when (preference.decodeString(LANGUAGE, LANGUAGE_AUTO)) {
            LANGUAGE_AUTO -> {
                // Only the language part is compared, so a system locale of zh_TW or fr_CA still
                // gives SIMPLIFIED_CHINESE or FRENCH, while de_DE gives ENGLISH.
                if (Locale.SIMPLIFIED_CHINESE.language == getSysLocale().language) {
                    return Locale.SIMPLIFIED_CHINESE
                } else if (Locale.FRANCE.language == getSysLocale().language) {
                    return Locale.FRENCH
                } else if (Locale.FRENCH.language == getSysLocale().language) {
                    return Locale.FRENCH
                } else {
                    return Locale.ENGLISH
                }
            }

            LANGUAGE_ENGLISH -> {
                return Locale.ENGLISH;
            }

            LANGUAGE_CHINESE -> {
                return Locale.SIMPLIFIED_CHINESE
            }

            LANGUAGE_FRENCH -> {
                return Locale.FRENCH
            }
        }
        return Locale.ENGLISH;
    }
}
