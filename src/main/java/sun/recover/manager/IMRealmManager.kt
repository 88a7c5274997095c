/*
 * Initialises both Realm databases the app uses through one shared instance.
 */
package sun.recover.manager

/**
 * Realm DB 管理类
 */
class IMRealmManager {

    /**
     * Opens the message Realm for the given employee number, then registers the devices Realm
     * configuration.
     */
    fun init(empNo: String?) {
        MsgRealmManager.get().initMsgRealm(empNo)
        DevicesRealmManager.get().initDevicesRealm()
    }

    companion object {
        private var instance: IMRealmManager? = null
        @JvmStatic
        fun get(): IMRealmManager {
            if (instance == null) {
                instance = IMRealmManager()
            }
            return instance!!
        }
    }
}
