/*
 * Adapts an RxJava observer of BaseResponse into callbacks: onBegin at subscribe time, then
 * onSuccess or onFailed from each response's code, onException on any error, and onFinish on
 * completion; subclasses supply the three abstract outcomes.
 */
package com.transsion.tsbase.network.common;

import android.text.TextUtils;

import com.transsion.tsbase.network.common.exception.ApiException;
import com.transsion.tsbase.network.model.base.BaseResponse;
import com.transsion.tsbase.network.utils.CommonUtils;
import com.transsion.tsbase.ui.BaseApp;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class OnRequestCallback<T> implements Observer<BaseResponse<T>> {

    @Override
    public void onSubscribe(Disposable d) {
        onBegin();
        // Connectivity is checked only at subscribe time; offline, onFailed with "-2" is reported
        // and the request is disposed, so no later callback arrives.
        if (!CommonUtils.isConnected(BaseApp.Companion.getInstance())) {
            onFailed("-2", ReturnCode.getMessage(-2));
            d.dispose();
        }

    }

    @Override
    public void onNext(BaseResponse<T> t) {
        // Only the exact string "200" counts as success; any other code, null included, goes to
        // onFailed with the server's code and message.
        if (TextUtils.equals("200", t.code)) {
            onSuccess(t.data);
        } else {
            onFailed(t.code, t.message);
        }
    }

    @Override
    public void onError(Throwable e) {
        if(e != null) {
            e.printStackTrace();
        }

        if(e instanceof ApiException) {
        }
        // Every error reaches onException after its stack trace is printed, whether or not it is
        // an ApiException.
        onException(e);
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    /**
     * Runs before the connectivity check in onSubscribe, so it fires even when the request is then
     * dropped as offline.
     */
    public  void  onBegin(){};

    public void onFinish(){};



    public abstract void onFailed(String code, String msg);

    public abstract void onException(Throwable throwable);

    public abstract void onSuccess(T data);

}
