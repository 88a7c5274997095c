package com.transsion.tsbase.entity.remoteentity

/**
 * The envelope of every gateway answer: code "200" is success, message explains any other code.
 */
class BaseResponse<T>(val code: String?, val message: String?, val data: T?)
