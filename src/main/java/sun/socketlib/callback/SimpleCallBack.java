package sun.socketlib.callback;

/**
 * A callback with no user interface.
 */
public abstract class SimpleCallBack<T> extends SuperCallBack<T> {
    public SimpleCallBack(String callbackId) {
        super(callbackId);
    }
}
