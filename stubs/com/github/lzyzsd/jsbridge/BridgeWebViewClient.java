package com.github.lzyzsd.jsbridge;

import android.webkit.WebViewClient;

/**
 * Stand-in for JsBridge's WebViewClient (the JsBridge library is not served on Maven Central). The
 * real one carries the bridge's messages between the page script and its BridgeWebView; no page
 * script runs under Robolectric's WebView, so this one takes the view, as TSWebActivity passes it,
 * and otherwise behaves as the plain WebViewClient that TSWebActivity subclasses.
 */
public class BridgeWebViewClient extends WebViewClient {
    public BridgeWebViewClient(BridgeWebView webView) {
    }
}
