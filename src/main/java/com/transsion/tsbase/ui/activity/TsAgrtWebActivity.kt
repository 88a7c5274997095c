/*
 * Shows an agreement web page in a full-screen WebView with a progress bar and a close button.
 * onCreate configures the WebView, attaches the chrome and page clients, and only then loads
 * argtUrl after parseUrl adds a lang query parameter. The back key walks the WebView history
 * before leaving, and onDestroy blanks, detaches and destroys the WebView. Views are looked up by
 * id each time rather than kept in fields.
 */
package com.transsion.tsbase.ui.activity

import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.widget.ContentLoadingProgressBar

import com.transsion.tsbase.R
import com.transsion.tsbase.utils.Languages

class TsAgrtWebActivity : BaseActivity() {

    /**
     * Set to System.currentTimeMillis() each time a page finishes loading, so it holds the finish
     * time of the latest load, or 0 before any load completes.
     */
    var firstTime: Long = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ts_agrt_web_activity)
        window.statusBarColor = Color.TRANSPARENT
        // Settings and clients are installed before loadUrl so the first request already has
        // JavaScript, DOM storage and the progress callbacks in place.
        initSettings(findViewById(R.id.ts_agrt_webview))
        initListener()
        // The URL is built once here, so changing argtUrl later does not reload the page.
        findViewById<WebView>(R.id.ts_agrt_webview).loadUrl(parseUrl(argtUrl))
        findViewById<AppCompatImageButton>(R.id.ts_wv_close).setOnClickListener {
            finish()
        }
    }

    private fun initSettings(webView: WebView) {
        val webSettings: WebSettings = webView.settings
        // 该API允许视频在没有用户手势的情况下自动播放，如不设置，很多视频可能不会自动播放
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { //JELLY_BEAN_MR1 ==17
            webSettings.setMediaPlaybackRequiresUserGesture(false) //无需用户手势即可播放音频视频
        }
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.javaScriptEnabled = true
        webSettings.pluginState = WebSettings.PluginState.ON
        //支持viewport
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        //打开dom内存缓存
        webSettings.domStorageEnabled = true
        //打开数据缓存
        webSettings.databaseEnabled = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        //打开文件
        webSettings.allowFileAccess = true
        //开启自动加载图片
        webSettings.loadsImagesAutomatically = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        //设置默认编码
        webSettings.defaultTextEncodingName = "UTF-8"
        //获得焦点触摸
        webView.requestFocusFromTouch()
        // setWebContentsDebuggingEnabled is a static switch for every WebView in the process,
        // turned on here only when the app is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(
                (webView.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            )
        }
        webSettings.setSupportZoom(false)
        webSettings.supportMultipleWindows()
        webSettings.setSupportMultipleWindows(true)
        webSettings.setAppCacheEnabled(true)
        webSettings.setAppCachePath(webView.context.cacheDir.absolutePath)
        webSettings.setNeedInitialFocus(true)
        // Returning true consumes every long press, so the WebView's own long-press handling, such
        // as text selection, never starts.
        webView.setOnLongClickListener { true }
    }

    private fun initListener() {
        // Shown before the first load; the chrome client below hides it once progress reaches 100.
        findViewById<ContentLoadingProgressBar>(R.id.ts_web_progress).visibility = View.VISIBLE
        findViewById<WebView>(R.id.ts_agrt_webview).webChromeClient =
            object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    findViewById<ContentLoadingProgressBar>(R.id.ts_web_progress).progress =
                        newProgress
                    // WebView reports progress from 0 to 100, and 100 marks the load complete.
                    if (newProgress == 100) {
                        findViewById<ContentLoadingProgressBar>(R.id.ts_web_progress).visibility =
                            View.GONE
                    }
                    super.onProgressChanged(view, newProgress)
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                }
            }
        findViewById<WebView>(R.id.ts_agrt_webview).webViewClient =
            object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    firstTime = System.currentTimeMillis()
                    super.onPageFinished(view, url)
                }

                override fun shouldInterceptRequest(
                    view: WebView?, url: String?
                ): WebResourceResponse? {
                    return super.shouldInterceptRequest(view, url)
                }

                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                override fun shouldInterceptRequest(
                    view: WebView?, request: WebResourceRequest?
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

                override fun shouldOverrideUrlLoading(
                    view: WebView?, url: String?
                ): Boolean {
                    return super.shouldOverrideUrlLoading(view, url)
                }


                override fun shouldOverrideUrlLoading(
                    view: WebView?, request: WebResourceRequest?
                ): Boolean {
                    // canGoBack is true once the WebView has history, so navigation after the
                    // first page is logged; the check does not change the result.
                    if (view != null && view.canGoBack()) {
                        //this not main page
                        Log.e("WEbView", "this not main page");
                    }
                    // The default result, false, lets the WebView load the requested URL itself.
                    return super.shouldOverrideUrlLoading(view, request)
                }

                override fun onReceivedHttpAuthRequest(
                    view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?
                ) {
                    super.onReceivedHttpAuthRequest(view, handler, host, realm)
                }

                override fun onReceivedSslError(
                    view: WebView?, handler: SslErrorHandler?, error: SslError?
                ) {
                    super.onReceivedSslError(view, handler, error)
                }

                override fun onLoadResource(view: WebView?, url: String?) {
                    super.onLoadResource(view, url)
                }
            }
    }


    /**
     * Appends lang=zh when Languages.isChinese() is true and lang=en otherwise, joining with & if
     * the URL already has a ? and with ? if not. For the default argtUrl on a non-Chinese system,
     * ? and lang=en& are appended and the trailing & is dropped, giving .../?lang=en; a URL ending
     * in ?a=1 becomes ?a=1&lang=zh. An empty URL is returned unchanged.
     */
    private fun parseUrl(url: String): String {
        val URL = StringBuilder(url)
        if (URL.isNotEmpty()) {
            URL.append(if (URL.contains("?")) "&" else "?")
            val key = "lang"
            val language = if (Languages.isChinese()) "zh" else "en"
            URL.append(key).append(("=$language")).append("&")
        }
        // For any non-empty input the builder ends with the & appended after the language, so this
        // drops exactly that character.
        return if (URL.toString().endsWith("&")) URL.substring(0, URL.length - 1) else URL.toString()
    }


    /**
     * Read only in onCreate, so a new value takes effect only if assigned before that point.
     */
    var argtUrl: String = "https://agreement.example:9696/"

    override fun showWatermark(): Boolean {
        return false
    }


    /**
     * Back steps through the WebView history and is consumed by returning true; only on the first
     * page does it reach the activity's default key handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<WebView>(R.id.ts_agrt_webview).canGoBack()) {
            findViewById<WebView>(R.id.ts_agrt_webview).goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        if (null != findViewById<WebView>(R.id.ts_agrt_webview)) {
            // 销毁前清理历史记录
            findViewById<WebView>(R.id.ts_agrt_webview).loadDataWithBaseURL(
                null, "", "text/html", "utf-8", null
            )
            findViewById<WebView>(R.id.ts_agrt_webview).clearHistory()
            // The WebView is removed from its parent before destroy(), which expects a WebView no
            // longer in the view hierarchy; the empty page loaded first replaces the agreement
            // content before teardown.
            val webView = findViewById<WebView>(R.id.ts_agrt_webview)
            (webView.parent as ViewGroup).removeView(
                webView
            )
            webView.destroy()
        }
        // super.onDestroy() runs last so the WebView is torn down while findViewById can still
        // reach it.
        super.onDestroy()
    }

}
