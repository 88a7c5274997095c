/*
 * Realm-stored app category with localized names, a sort value and its app items; getName picks
 * the name for the system language, with the Chinese name, then an empty string, as fallbacks.
 */
package com.transsion.tswork.entity.remoteentity

import com.transsion.tsbase.utils.Languages
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Locale

open class TSAppsCategory : RealmObject() {
    @PrimaryKey
    var pgId: String? = null

    /**
     * 应用英文名
     */
    var pgNameEn: String? = null

    /**
     * 应用中文名
     */
    var pgNameZh: String? = null

    /**
     * 应用法文名
     */
    var pgNameFr: String? = null

    /**
     * 应用详情
     */
    var appList: RealmList<TSAppListItem> = RealmList()

    var pgSort: Int = 1

    // Name in the system language; falls back to the Chinese name when empty
    fun getName(): String {
        val name: String? = when (Languages.getSysLocale().language) {
            Locale.SIMPLIFIED_CHINESE.language -> pgNameZh
            Locale.FRANCE.language -> pgNameFr
            else -> pgNameEn
        }
        // Example: with a French locale and pgNameFr empty, pgNameZh is returned; if that is also
        // null the result is an empty string.
        if (name.isNullOrEmpty()) {
            return pgNameZh ?: ""
        }
        return name
    }

}
