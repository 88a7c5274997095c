/*
 * Turns each BaseResponse into a RenewResponseSingle that wraps it, with the shape RxJava flatMap
 * expects.
 */
package com.transsion.tssso.manager

import com.transsion.tsbase.entity.remoteentity.BaseResponse

import io.reactivex.SingleSource
import io.reactivex.functions.Function

object RenewResponseMapper : Function<BaseResponse<*>, SingleSource<BaseResponse<*>>> {
    override fun apply(t: BaseResponse<*>): SingleSource<BaseResponse<*>> = RenewResponseSingle(t)
}
