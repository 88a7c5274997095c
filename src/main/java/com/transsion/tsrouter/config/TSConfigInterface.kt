/*
 * Routed config service contract covering app and user initialisation, plus lookup, removal and
 * clearing by key.
 */
package com.transsion.tsrouter.config

import com.transsion.tsrouter.base.IServices

interface TSConfigInterface : IServices {

    fun initAppConfig()

    fun initUserConfig()

    fun getConfig(key: String): TSConfigInfo?

    fun removeConfig(key: String)

    fun clearAllConfig()
}
