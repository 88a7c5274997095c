package com.transsion.tsbase.common.exception

/**
 * A configuration error of the base module, such as a module delegate that can't be loaded.
 */
class TSBaseException : RuntimeException {
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
}
