package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for JsBridge's reply callback (the JsBridge library is not served on Maven Central):
 * takes the answer to one bridge call, in either direction.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
