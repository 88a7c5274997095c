/*
 * Holds one shared constant, the workspace column count of four.
 */
package com.transsion.tswork.common

const val WORK_COLUMN_COUNT = 4
