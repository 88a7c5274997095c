package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for JsBridge's handler (the JsBridge library is not served on Maven Central): native
 * code that answers a call made from the page, with its data, through the given callback.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
