/*
 * Map provider choice for TSLocationInterface.register, which defaults to BAIDU_MAP.
 */
package com.transsion.tsrouter.location

enum class MapType {

    GOOGLE_MAP,

    BAIDU_MAP
}
