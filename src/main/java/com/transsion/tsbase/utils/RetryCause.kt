/*
 * Enumerates the causes for which a download is retried; it holds eight constants and no other
 * members.
 */
package com.transsion.tsbase.utils

/**
 * 下载失败原因枚举
 */
enum class RetryCause{

    INFO_DIRTY,

    FILE_NOT_EXIST,

    OUTPUT_STREAM_NOT_SUPPORT,

    RESPONSE_ETAG_CHANGED,

    RESPONSE_PRECONDITION_FAILED,

    RESPONSE_CREATED_RANGE_NOT_FROM_0,

    RESPONSE_RESET_RANGE_NOT_FROM_0,

    CONTENT_LENGTH_CHANGED
}
