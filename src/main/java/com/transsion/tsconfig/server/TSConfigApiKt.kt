/*
 * Holds the endpoint path for TSConfigApi.getConfigList's POST.
 */
@file:JvmName("TSConfigApiKt")

package com.transsion.tsconfig.server

const val ACTION_CONFIG_LIST = "/service-pf-emp-portal/pf-emp-portal/EptConfig/listPublicConfig4Out"
