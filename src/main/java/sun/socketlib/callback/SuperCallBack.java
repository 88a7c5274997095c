package sun.socketlib.callback;

import sun.socketlib.entity.OriginReadData;
import sun.socketlib.utils.LogUtil;

/**
 * Waits for the answer to the callback message with the same callback id. Exactly one of
 * onResponse and onError is called, on the connection's thread, unless the callback is cancelled
 * first.
 *
 * @param <T> the answer's type as the caller sees it; the answer is the OriginReadData frame
 */
public abstract class SuperCallBack<T> {
    private final String callbackId;
    private volatile boolean cancelled;

    public SuperCallBack(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getCallbackId() {
        return callbackId;
    }

    /** Called when the callback is registered, before its message is sent. */
    public void onStart() {
    }

    /** The answer arrived; it is handed on to onResponse with this callback's id. */
    @SuppressWarnings("unchecked")
    public void onSuccess(OriginReadData data) {
        onResponse(callbackId, (T) data);
    }

    public abstract void onResponse(String callbackIdKey, T data);

    public void onError(Exception e) {
        LogUtil.d("callback " + callbackId + " failed: " + e);
    }

    /** After this, neither onResponse nor onError is called. */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
