/*
 * Registers MeetingDeviceInfo as the only class in a library Realm module.
 */
package sun.recover.im.dblib

import com.transsion.tsbase.utils.extension.IRealmModule

import io.realm.annotations.RealmModule

import sun.recover.module.deviceselector.data.MeetingDeviceInfo

@RealmModule(library = true, classes = [MeetingDeviceInfo::class])
class DevicesRealmModule : IRealmModule
