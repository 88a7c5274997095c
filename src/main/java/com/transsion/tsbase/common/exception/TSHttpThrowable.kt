package com.transsion.tsbase.common.exception

/**
 * A gateway answer that is not a success, carrying the server's message, or a failed call.
 */
class TSHttpThrowable(message: String?, cause: Throwable?) : Throwable(message, cause)
