/*
 * Stores and reads meeting device records in their own Realm database. initDevicesRealm builds the
 * devices.realm configuration and registers it with RealmConfigStore. saveDevices then replaces
 * every stored MeetingDeviceInfo with the given list, and queryAll returns the records ordered by
 * conference name. Existing rows are deleted before the size check, so saving an empty list leaves
 * the table empty.
 */
package sun.recover.manager

import com.vicpin.krealmextensions.RealmConfigStore
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.hasPrimaryKey
import com.vicpin.krealmextensions.initPk
import com.vicpin.krealmextensions.isAutoIncrementPK
import com.vicpin.krealmextensions.querySorted
import com.vicpin.krealmextensions.realm
import com.vicpin.krealmextensions.transaction
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.Sort
import sun.recover.im.dblib.DevicesRealmModule
import sun.recover.module.deviceselector.data.MeetingDeviceInfo

class DevicesRealmManager {

    /**
     * 保存会议设备信息
     */
    fun saveDevices(datas:List<MeetingDeviceInfo>){
        //1.删除数据库中之前所有设备的数据
        MeetingDeviceInfo().deleteAll()
        //2. 更新数据
        if (datas.size > 0 ) {
            val configuration = RealmConfigStore.fetchConfiguration(MeetingDeviceInfo::class.java)
            // Uses the configuration registered for MeetingDeviceInfo, and falls back to the
            // default Realm when none is found.
            val realm = configuration?.realm() ?: Realm.getDefaultInstance()
            realm.transaction { realmInstance ->
                //只对有自增主键的subTypeData进行操作
                if (datas.first().isAutoIncrementPK()) {
                    datas.initPk(realmInstance)
                }
                datas.forEach {
                    // Rows with a primary key are upserted, so a duplicate key updates the
                    // existing row instead of failing.
                    if (it.hasPrimaryKey(realmInstance)) {
                        realmInstance.copyToRealmOrUpdate(it)
                    } else {
                        realmInstance.copyToRealm(it)
                    }
                }
            }
        }
    }
    fun queryAll():List<MeetingDeviceInfo>{
        return MeetingDeviceInfo().querySorted("conferenceName", Sort.ASCENDING)
    }

    fun initDevicesRealm() {
        //初始化设备数据的数据库
        val realmConfig = RealmConfiguration.Builder().name(DEVICE_DB_NAME)
        // The module instance is created by reflection from its class name and then attached to
        // the builder.
        val realmModule = Class.forName(DevicesRealmModule::class.java.name).newInstance() as DevicesRealmModule
        val configuration = realmConfig.modules(realmModule).schemaVersion(DEVICE_DB_VER).build()
        // Registering the configuration here lets the configuration lookup in saveDevices find it.
        RealmConfigStore.initModule(DevicesRealmModule::class.java, configuration)

    }
    companion object {
        private var instance: DevicesRealmManager? = null
        fun get(): DevicesRealmManager {
            if (instance == null) {
                instance = DevicesRealmManager()
            }
            return instance!!
        }
        private const val TAG = "DevicesRealmManager"

        private const val DEVICE_DB_NAME = "devices.realm"

        private const val DEVICE_DB_VER: Long = 1
    }

}
