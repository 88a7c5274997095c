/*
 * Builds the location route, which resolves to /transsion_location/TSLocationServices.
 */
@file:JvmName("TSLocationInterfaceKt")

package com.transsion.tsrouter.location

const val MODULE_NAME = "/transsion_location"

const val TS_LOCATION_SERVICE = "$MODULE_NAME/TSLocationServices"
