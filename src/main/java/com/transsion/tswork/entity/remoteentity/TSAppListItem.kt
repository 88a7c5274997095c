package com.transsion.tswork.entity.remoteentity

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * An app of a portal category (mobileEptView), with the version that says how it opens.
 */
open class TSAppListItem : RealmObject() {
    @PrimaryKey
    var eaId: String? = null

    var icon: String? = null

    /**
     * 应用中文名
     */
    var name: String? = null

    var nameEn: String? = null

    var nameFr: String? = null

    /**
     * "01" = enabled
     */
    var enabled: String? = null

    var eaReleaseTime: String? = null

    var version: TSAppItemVersion? = null
}
