/*
 * Exposes stored configuration through TSConfigInterface by handing every operation to the
 * TSConfigManager singleton. The init method keeps the context and registers a Realm configuration
 * for TSConfigRealmModule, so it runs before the other calls here reach stored data.
 */
package com.transsion.tsconfig

import android.content.Context

import com.transsion.tsconfig.business.TSConfigManager
import com.transsion.tsconfig.data.TSConfigRealmModule
import com.transsion.tsrouter.config.TSConfigInfo
import com.transsion.tsrouter.config.TSConfigInterface
import com.vicpin.krealmextensions.RealmConfigStore

import io.realm.RealmConfiguration

class TSConfigService: TSConfigInterface {

    /**
     * 全局context
     */
    private lateinit var context: Context

    /**
     * 数据库名称
     */
    private val dbName = "ts_config.realm"

    /**
     * 数据库版本
     */
    private val dbVersion = 1L

    /**
     * The module is created by reflection from its class name, and the database file and schema
     * version come from dbName and dbVersion.
     */
    override fun init(context: Context) {
        this.context = context
        // 初始化realm
        RealmConfigStore.initModule(
            TSConfigRealmModule::class.java,
            RealmConfiguration.Builder()
                .name(dbName)
                .modules(Class.forName(TSConfigRealmModule::class.java.name).newInstance() as TSConfigRealmModule)
                .schemaVersion(dbVersion)
                .build())
    }

    override fun initAppConfig() {
        // 拉取应用配置数据
        TSConfigManager.get().getConfigList()
    }

    /**
     * Same fetch as initAppConfig but with true passed, which requests the user-scoped data.
     */
    override fun initUserConfig() {
        // 获取用户态数据
        TSConfigManager.get().getConfigList(true)
    }

    override fun removeConfig(key: String) {
        TSConfigManager.get().removeConfig(key)
    }

    override fun getConfig(skey: String): TSConfigInfo? {
        val config = TSConfigManager.get().queryConfig(skey)
        // A missing key yields null; otherwise the record's egKey, egVersionCode, ecpType and
        // ecpValue are copied into a new TSConfigInfo.
        return if (config != null) {
            TSConfigInfo().apply {
                this.key = config.egKey
                this.version = config.egVersionCode
                this.type = config.ecpType
                this.value = config.ecpValue
            }
        } else {
            null
        }
    }

    override fun clearAllConfig() {
        // 清除所有的数据
        TSConfigManager.get().clearAll()
    }

    /**
     * Empty body, so nothing is released when the service is destroyed.
     */
    override fun onDestroy() {
    }
}
