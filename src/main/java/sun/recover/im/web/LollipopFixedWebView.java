/*
 * A WebView whose constructors all route the incoming Context through getFixedContext before
 * reaching the WebView superclass. On API 21 and 22 the view is therefore built on a configuration
 * context, while other API levels get the caller's context unchanged.
 */
package sun.recover.im.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView with utility methods to avoid crash on some devices
 */
public class LollipopFixedWebView extends WebView {
    public LollipopFixedWebView(Context context) {
        super(getFixedContext(context));
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(getFixedContext(context), attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(getFixedContext(context), attrs, defStyleAttr, defStyleRes);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(getFixedContext(context), attrs, defStyleAttr, privateBrowsing);
    }

    /**
     * Returns a fix context which can be used to avoid crashing on android Lollipop devices (<23)
     */
    public static Context getFixedContext(Context context) {
        Context fixCtx = context;
        // The range is API 21 through 22 inclusive. A new, empty Configuration is passed in, and
        // the resulting context replaces the original only for those levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < 23) {
            fixCtx = context.createConfigurationContext(new Configuration());
        }
        return fixCtx;
    }
}
