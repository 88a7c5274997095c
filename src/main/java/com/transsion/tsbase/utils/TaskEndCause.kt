/*
 * Enumerates the ways a download task can end, including normal completion.
 */
package com.transsion.tsbase.utils

/**
 * 下载终止原因枚举
 */
enum class TaskEndCause{
    COMPLETED,
    ERROR,
    CANCELED,
    FILE_BUSY,
    SAME_TASK_BUSY,
    /**
     * 预分配失败
     */
    PRE_ALLOCATE_FAILED
}
