package sun.socketlib.config;

/**
 * Names the callback that a frame arriving from the server answers: when a frame comes in, the
 * pending callback whose id equals getCallbackIdKey() gets it.
 */
public abstract class CallbakcIdKeyFactory {
    public abstract String getCallbackIdKey();
}
