/*
 * Options for checkNewVersion; UpdateConfig() gives isTestEnv false and both other flags true.
 */
package com.transsion.tsrouter.update

data class UpdateConfig(
    val isTestEnv: Boolean = false,
    val usePatch: Boolean = true,
    val isNativeApplication: Boolean = true
)
