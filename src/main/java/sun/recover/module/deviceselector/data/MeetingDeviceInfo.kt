/*
 * Realm model storing one meeting device, keyed by its serial number, with activation, conference,
 * picture, status and screen-cast fields all held as nullable strings.
 */
package sun.recover.module.deviceselector.data

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * 设备信息
 */
open class MeetingDeviceInfo : RealmObject() {
    @PrimaryKey
    var sn : String?= null

    var activationCode: String? = null
    var conferenceCode: String? = null
    var conferenceName: String? = null
    var createTime: String? = null
    var pictureUrl: String? = null
    var status: String? = null
    var castScreenCode: String? = null

}
