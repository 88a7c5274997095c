/*
 * Location source choice passed to TSLocationInterface.register, which defaults to ALL.
 */
package com.transsion.tsrouter.location

enum class LocationType {

    GPS,

    NETWORK,

    ALL
}
