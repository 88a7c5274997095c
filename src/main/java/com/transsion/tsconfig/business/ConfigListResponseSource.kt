/*
 * Replays one already-received response as a Single: each subscriber gets it at once,
 * synchronously, during subscribe.
 */
package com.transsion.tsconfig.business

import com.transsion.tsbase.entity.remoteentity.BaseResponse
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposables

internal class ConfigListResponseSource(response: BaseResponse<*>) :
    SingleSource<BaseResponse<*>> {
    private var response: BaseResponse<*>? = null

    init {
        this.response = response;
    }

    override fun subscribe(observer: SingleObserver<in BaseResponse<*>>) {
        // Handed an already-disposed Disposable because there is no pending work to cancel.
        observer.onSubscribe(Disposables.disposed())
        observer.onSuccess(response!!);
    }
}
