/*
 * Four outcome cases that a when expression can cover exhaustively: HttpError, Error, Failure and
 * Success.
 */
package com.transsion.tsrouter.sso

sealed class SSOResult {
    data class HttpError(val error: Boolean = true) : SSOResult()
    data class Error(val th: Throwable?) : SSOResult()
    data class Failure(val code: String?, val msg: String?) : SSOResult()
    //返回结果
    data class Success(
        val token: String?,
        val userInfo: SSOUserInfo?
    ) : SSOResult()
}
