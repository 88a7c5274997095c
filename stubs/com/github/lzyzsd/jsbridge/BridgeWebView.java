package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for JsBridge's BridgeWebView (the JsBridge library is not served on Maven Central), a
 * WebView whose page and native code call each other by handler name. No page script runs under
 * Robolectric's WebView, so:
 * - page to native: the native handlers are kept by name, with a default one for other names, and
 *   callFromPage() delivers a call to them as the page would, the reply coming back through the
 *   CallBackFunction given;
 * - native to page: send() and callHandler() record each call (see getCallsToPage()) and log it;
 *   a recorded call's reply() passes the page's answer to the native callback.
 */
public class BridgeWebView extends WebView {
    private static final String TAG = "BridgeWebView";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final List<PageCall> callsToPage = new ArrayList<>();
    private BridgeHandler defaultHandler;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Answers the page's calls to names that have no handler of their own. */
    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** A later handler for the same name replaces the earlier one. */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** Sends data to the page's default handler. */
    public void send(String data, CallBackFunction responseCallback) {
        callHandler(null, data, responseCallback);
    }

    /** Calls the page's handler of that name with data. */
    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        callsToPage.add(new PageCall(handlerName, data, responseCallback));
        Log.i(TAG, "to page " + (handlerName == null ? "(default handler)" : handlerName) + ": " + data);
    }

    /**
     * Delivers a call from the page: to the handler registered under handlerName, else to the default
     * handler. Returns false when neither exists, and the reply is then never called.
     */
    public boolean callFromPage(String handlerName, String data, CallBackFunction reply) {
        BridgeHandler handler = handlerName == null ? null : handlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler == null) {
            return false;
        }
        handler.handler(data, reply);
        return true;
    }

    /** The calls made towards the page so far, oldest first. */
    public List<PageCall> getCallsToPage() {
        return Collections.unmodifiableList(callsToPage);
    }

    /** One call from native code towards the page; handlerName is null for send(). */
    public static final class PageCall {
        public final String handlerName;
        public final String data;
        private final CallBackFunction responseCallback;

        PageCall(String handlerName, String data, CallBackFunction responseCallback) {
            this.handlerName = handlerName;
            this.data = data;
            this.responseCallback = responseCallback;
        }

        /** Hands the page's answer to the native callback, if one was given. */
        public void reply(String answer) {
            if (responseCallback != null) {
                responseCallback.onCallBack(answer);
            }
        }
    }
}
