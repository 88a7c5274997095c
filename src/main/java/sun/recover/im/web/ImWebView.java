package sun.recover.im.web;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.transsion.imwav.R;

import sun.recover.im.SunApp;
import sun.recover.im.act.BaseActivity;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;

/**
 * In-app web page: shows the ImWebBean's name as the title and loads its URL, following links
 * inside the page; back goes back in the page history before leaving the screen.
 */
public class ImWebView extends BaseActivity {
    LollipopFixedWebView webView;

    /**
     * Opens the page from the screen on top of the stack, or from the application when no screen
     * is open.
     */
    public static void startImWebView(ImWebBean bean) {
        Context context = BaseStack.newIntance().currentActivity();
        if (context == null) {
            context = SunApp.sunApp;
        }
        ActJumpUtils.nextAct(context, ImWebView.class, bean);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_web_view);
        ImWebBean bean = getIntent().getParcelableExtra(ImWebView.class.getSimpleName());
        webView = findViewById(R.id.imWebView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        if (bean != null) {
            setHeadTitle(bean.getName());
            webView.loadUrl(bean.getUrl());
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
