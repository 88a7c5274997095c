package com.transsion.tssso.manager

import com.transsion.tsbase.entity.remoteentity.BaseResponse
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposables

/**
 * A renew answer already received, emitted at once to whoever subscribes.
 */
internal class RenewResponseSingle(private val response: BaseResponse<*>) : SingleSource<BaseResponse<*>> {
    override fun subscribe(observer: SingleObserver<in BaseResponse<*>>) {
        observer.onSubscribe(Disposables.disposed())
        observer.onSuccess(response)
    }
}
