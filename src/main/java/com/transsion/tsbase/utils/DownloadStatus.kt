/*
 * Lists five download states: PENDING, RUNNING, COMPLETED, IDLE and UNKNOWN.
 */
package com.transsion.tsbase.utils

enum class DownloadStatus {
    PENDING,
    RUNNING,
    COMPLETED,
    IDLE,
    UNKNOWN
}
