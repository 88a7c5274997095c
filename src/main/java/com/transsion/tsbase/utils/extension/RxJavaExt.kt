/*
 * Runs a Single that yields a BaseResponse on the IO scheduler, moves the result to the Android
 * main thread, and adds the subscription to this CompositeDisposable so clearing it stops the
 * request. The response is unwrapped into one callback: data on success, otherwise null with an
 * error.
 */
package com.transsion.tsbase.utils.extension

import com.transsion.tsbase.common.exception.TSHttpThrowable
import com.transsion.tsbase.entity.remoteentity.BaseResponse

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

fun <T: Any> CompositeDisposable.disposableSingleRequest(singleRequest: Single<BaseResponse<T>>, callBack: (T?, e: Throwable?) -> Unit) {
    add(
        singleRequest.flatMap { response ->
            SingleSource<BaseResponse<T>> { observer: SingleObserver<in BaseResponse<T>> ->
                observer.onSubscribe(Disposables.disposed())
                // Passes the response on unchanged; onSubscribe must be called before onSuccess
                // under the SingleObserver contract.
                observer.onSuccess(response)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BiConsumer<BaseResponse<T>, Throwable> {

                // The BiConsumer gets exactly one non-null argument: the response on success, or
                // the throwable on error.
                override fun accept(response: BaseResponse<T>?, e: Throwable?) {
                    // On error, response is null, so the elvis branch gives the callback the raw
                    // throwable.
                    response?.run {
                        // Code "200" with null data still goes to the else branch, so the caller
                        // gets null plus a TSHttpThrowable built from the server message.
                        if (this.code == "200" && this.data != null) {
                            callBack.invoke(this.data, e)
                        } else {
                            callBack.invoke(
                                null,
                                TSHttpThrowable(
                                    this.message,
                                    e,
                                )
                            )
                        }
                    } ?: callBack.invoke(null, e)
                }

            })
    )
}

/**
 * The flatMap step of a gateway call written as `single.flatMap(disposableSingleRequest)`: passes
 * the answer on as it came, for the subscriber to tell success from failure.
 */
val disposableSingleRequest = Function<BaseResponse<*>, SingleSource<BaseResponse<*>>> { response ->
    Single.just(response)
}
