package com.transsion.tsbase.network.common.file;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observes a file upload made through NetworkApiModel: the answer goes to onUploadSuccess, an
 * error (also one that onUploadSuccess throws) to onUploadFail, the share sent to onProgress.
 */
public abstract class FileUploadObserver<T> implements Observer<T> {

    public abstract void onUploadSuccess(T t) throws IOException;

    public abstract void onUploadFail(Throwable e);

    public abstract void onProgress(int progress);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        try {
            onUploadSuccess(t);
        } catch (IOException e) {
            onUploadFail(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        onUploadFail(e);
    }

    @Override
    public void onComplete() {
    }
}
