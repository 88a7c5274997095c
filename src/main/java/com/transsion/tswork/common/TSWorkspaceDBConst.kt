/*
 * Names the workspace Realm file and its schema version; the version must rise whenever the stored
 * model classes change.
 */
package com.transsion.tswork.common

const val TS_WORK_DB_VERSION: Long = 3

const val TS_WORK_DB_NAME = "ts_workspace.realm"
