/*
 * Hosts a JavaScript-bridge web page in a single BridgeWebView that is set up from the launching
 * Intent. onCreate reads the URL and app id, asks the view model whether login values must be
 * encrypted, configures the view and its clients, writes the login cookies, and then loads the URL
 * with the same values appended as query parameters. Each time a page finishes loading, the view
 * model's native methods are registered on the bridge again. A bridge call reaches the view model
 * only while the current page's host equals the host of the launch URL.
 */
package com.transsion.tsbase.ui.activity

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.ViewModelProvider
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.transsion.tsbase.R
import com.transsion.tsbase.business.viewmodel.TSWebViewModel
import com.transsion.tsbase.utils.AESUtil
import com.transsion.tslog.LogUtils
import java.net.URLEncoder
import java.util.LinkedHashMap

class TSWebActivity : BaseActivity() {
    lateinit var viewModel: TSWebViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ts_web_activity)

        window.statusBarColor = Color.TRANSPARENT
        viewModel = ViewModelProvider(this).get(TSWebViewModel::class.java)
        // The WEB_INTENT_URL extra must be present, because parseUrl(url!!) below throws if it is
        // missing.
        val url = intent.getStringExtra(WEB_INTENT_URL)
        // trustedHost stays null when the URL has no host, and then isTrustedPage can never return
        // true.
        trustedHost = url?.let { Uri.parse(it).host }
        val appId = intent.getStringExtra(WEB_INTENT_APP_ID)
        // encrypt must be set before initCookie and parseUrl run, because both build their values
        // through encode.
        encrypt = viewModel.getEncrypt(appId, EMP_CONFIG_ENCRYPT)
        initSettings(findViewById(R.id.ts_webview))
        initListener()
        // Cookies are written before loadUrl, so the first request for the page can already carry
        // them.
        initCookie(url)
        findViewById<BridgeWebView>(R.id.ts_webview).loadUrl(parseUrl(url!!))
        findViewById<AppCompatImageButton>(R.id.ts_wv_close).setOnClickListener {
            finish()
        }
        // The on-screen back button and the hardware back key in onKeyDown behave the same way: go
        // back in the web history, or close the screen when there is none.
        findViewById<AppCompatImageButton>(R.id.ts_wv_back).setOnClickListener {
            if (findViewById<BridgeWebView>(R.id.ts_webview).canGoBack()) {
                findViewById<BridgeWebView>(R.id.ts_webview).goBack()
            } else {
                finish()
            }
        }
    }

    private fun registerH5ToNative() {
        // Handlers are registered on the UI thread because the method is reached from
        // onPageFinished on every page load, and calling it again registers the handlers again.
        runOnUiThread(Runnable {
            // 未注册方法的H5调用走默认处理
            findViewById<BridgeWebView>(R.id.ts_webview).setDefaultHandler(BridgeHandler { data: String?, function: CallBackFunction? ->
                if (!isTrustedPage()) return@BridgeHandler
                viewModel.doWithCallback(
                    "",
                    data,
                    function,
                    this
                )
            })
            // 注册H5可调用的原生方法
            for (method in viewModel.getRegisterMethods()) {
                findViewById<BridgeWebView>(R.id.ts_webview).registerHandler(
                    method
                ) { data: String?, function: CallBackFunction? ->
                    if (!isTrustedPage()) return@registerHandler
                    viewModel.doWithCallback(
                        method,
                        data,
                        function,
                        this
                    )
                }
            }
        })
    }

    /**
     * Hosts are compared as exact strings, so a subdomain of the launch host fails the check. A
     * null current URL, or a URL with no host, also returns false.
     */
    private fun isTrustedPage(): Boolean {
        val current = findViewById<BridgeWebView>(R.id.ts_webview).url ?: return false
        val host = Uri.parse(current).host
        return host != null && host == trustedHost
    }

    private fun sendToWeb(functionInJs: String?, data: String) {
        // An empty or null function name sends data to the page's default bridge handler. Any
        // other name calls that named JavaScript handler.
        if (TextUtils.isEmpty(functionInJs)) {
            findViewById<BridgeWebView>(R.id.ts_webview).send(
                data
            ) { s ->
                Log.e(
                    TAG,
                    "call Native to H5 functionInJs $s"
                )
            }
        } else {
            findViewById<BridgeWebView>(R.id.ts_webview).callHandler(
                functionInJs,
                data
            ) { s ->
                Log.e(
                    TAG,
                    "call Native to H5 default $s"
                )
            }
        }
    }

    private fun initListener() {

        // The progress bar is shown before loading starts and hidden once progress reaches 100.
        findViewById<ContentLoadingProgressBar>(R.id.ts_web_progress).visibility = View.VISIBLE

        findViewById<BridgeWebView>(R.id.ts_webview).setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                findViewById<ContentLoadingProgressBar>(R.id.ts_web_progress).progress =
                    newProgress
                if (newProgress == 100) {
                    findViewById<ContentLoadingProgressBar>(R.id.ts_web_progress).visibility =
                        View.GONE
                }
                super.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // A null title clears the title text.
                findViewById<AppCompatTextView>(R.id.ts_wv_title)?.setText(title ?: "")
            }
        })


        findViewById<BridgeWebView>(R.id.ts_webview).setWebViewClient(object :
            BridgeWebViewClient(findViewById<BridgeWebView>(R.id.ts_webview)) {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The close button is shown only when the WebView has back history, so on the
                // first page the back button alone closes the screen.
                if (view?.canGoBack() == true) {
                    Log.e("WebView", "this not main page")
                    findViewById<AppCompatImageButton>(R.id.ts_wv_close).visibility = View.VISIBLE
                } else {
                    findViewById<AppCompatImageButton>(R.id.ts_wv_close).visibility = View.GONE
                }

                // Registering after each page finishes keeps the native methods available on pages
                // reached by navigation.
                registerH5ToNative()
            }

            // The overrides from here on delegate to BridgeWebViewClient, except that this
            // URL-loading override also logs the request.
            override fun shouldInterceptRequest(
                view: WebView?,
                url: String?
            ): WebResourceResponse? {
                return super.shouldInterceptRequest(view, url)
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                return super.shouldInterceptRequest(view, request)
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                Log.e("TSWebActivity", "shouldOverrideUrlLoading: ${request?.toString()}")
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun onReceivedHttpAuthRequest(
                view: WebView?,
                handler: HttpAuthHandler?,
                host: String?,
                realm: String?
            ) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm)
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                super.onReceivedSslError(view, handler, error)
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
            }
        })
    }

    /**
     * 清除旧Cookie并写入登录信息，返回是否写入成功
     */
    private fun initCookie(url: String?): Boolean {
        // Session cookies and all other cookies are cleared, then each entry of getCookieMap is
        // written for the URL. The result is true when reading cookies back for that URL returns a
        // non-empty string.
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.removeSessionCookies { value: Boolean -> }
        cookieManager.removeAllCookies { value: Boolean -> }
        cookieManager.setAcceptThirdPartyCookies(findViewById<BridgeWebView>(R.id.ts_webview), true)
        val map = getCookieMap().entries
        var item: MutableMap.MutableEntry<String, String>
        val ite = map.iterator()
        while (ite.hasNext()) {
            item = ite.next()
            cookieManager.setCookie(url, makeCookie(item.key, item.value))
        }
        cookieManager.flush()
        val newCookie = cookieManager.getCookie(url)

        return !newCookie.isNullOrEmpty()
    }

    /**
     * Formats one cookie string, e.g. key "lang" and value "en" give "lang=en;".
     */
    private fun makeCookie(key: String, value: String): String {
        return "$key=$value;"
    }

    /**
     * LinkedHashMap keeps the insertion order token, rtoken, empNo, lang, which is also the
     * parameter order in parseUrl. A missing token, rtoken or empNo value becomes an empty string
     * before encoding. lang is only URL-encoded and is never encrypted.
     */
    private fun getCookieMap(): LinkedHashMap<String, String> {
        val tmpMap = LinkedHashMap<String, String>()
        tmpMap["token"] = encode(getToken() ?: "")
        tmpMap["rtoken"] = encode(getRToken() ?: "")
        tmpMap["empNo"] = encode(getEMPNo() ?: "")
        tmpMap["lang"] = URLEncoder.encode(getLang(), Charsets.UTF_8.displayName())
        return tmpMap
    }

    /**
     * When encrypt is true, the value is AES-encrypted and then URL-encoded. Otherwise it is only
     * URL-encoded, so "a b" becomes "a+b". If any exception occurs, it is logged and the raw value
     * is returned without encoding.
     */
    private fun encode(value: String): String {
        try {
            return URLEncoder.encode(
                if (encrypt) AESUtil.encrypt(
                    "AES_KEY_16_BYTES",
                    value
                ) else value, Charsets.UTF_8.displayName()
            )
        } catch (e: Exception) {
            LogUtils.i(
                TAG, "encode error ${e.message}"
            )
        }
        return value
    }

    /**
     * Appends the cookie values as query parameters. For example, "page?x=1" becomes
     * "page?x=1&token=T&rtoken=R&empNo=E&lang=L", and "page" gets "?" as its separator instead.
     * The trailing "&" is trimmed. An empty URL is returned empty.
     */
    private fun parseUrl(url: String): String {
        val sb2 = StringBuilder(url)
        if (sb2.isNotEmpty()) {
            sb2.append(if (sb2.contains("?")) "&" else "?")
            getCookieMap().entries.forEach {
                val (k, v) = it
                makeCookie(k, v)
                sb2.append(k).append("=$v").append("&")
            }
        }

        Log.e(TAG, "load url= $url")

        return if (sb2.endsWith("&")) {
            sb2.substring(0, sb2.length - 1)
        } else {
            sb2.toString()
        }
    }

    private fun initSettings(webView: WebView) {
        val webSettings: WebSettings = webView.settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.mediaPlaybackRequiresUserGesture = false
        }
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        // JavaScript must be enabled for the bridge's send and callHandler traffic to work.
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.loadWithOverviewMode = true
        webSettings.setBuiltInZoomControls(true)
        webSettings.displayZoomControls = false
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.allowFileAccess = true
        webSettings.loadsImagesAutomatically = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        webSettings.defaultTextEncodingName = "UTF-8"
        webView.requestFocusFromTouch()
        // Remote debugging of web contents is turned on only when the app is built with the
        // debuggable flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
            (webView.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        ) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        webSettings.setSupportZoom(true)
        webSettings.supportMultipleWindows()
        // Multiple windows are requested here, but no onCreateWindow is overridden in the chrome
        // client above.
        webSettings.setSupportMultipleWindows(true)
        webSettings.setAppCacheEnabled(true)
        val appCacheDir = webView.context.cacheDir.absolutePath
        webSettings.setAppCachePath(appCacheDir)
        webSettings.setNeedInitialFocus(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is forwarded to the view model, which receives this activity in
        // doWithCallback.
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the back key is intercepted, and only while the WebView has history. Every other
        // key, and the back key on the first page, falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findViewById<BridgeWebView>(R.id.ts_webview).canGoBack()) {
                findViewById<BridgeWebView>(R.id.ts_webview).goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is destroyed after super.onDestroy, so the view hierarchy is still reachable
        // through findViewById at that point.
        findViewById<BridgeWebView>(R.id.ts_webview)?.destroy()
    }

    /**
     * The default value true applies only until onCreate replaces it with the view model's result.
     */
    var encrypt: Boolean = true

    /**
     * This is the host of the launch URL, and isTrustedPage compares the current page against it.
     */
    private var trustedHost: String? = null

    val TAG = TSWebActivity::class.java.simpleName

    companion object {
        private const val TAG = "TSWebView"
        private const val PARAM_TOKEN = "token"

        private const val PARAM_RTOKEN = "rtoken"
        private const val PARAM_EMPNO = "empNo"
        private const val PARAM_LANG = "lang"

        /**
         * Callers must put the page URL and the app id under these extra keys.
         */
        const val WEB_INTENT_URL = "web_intent_url"
        const val WEB_INTENT_APP_ID = "web_intent_app_id"

        /**
         * This key is passed to getEncrypt together with the app id to decide whether encode
         * encrypts values.
         */
        private const val EMP_CONFIG_ENCRYPT = "imwav_platform"
    }
}
