/*
 * Linkify finds the web addresses in the view's text. Each resulting URLSpan is swapped for a
 * ClickableSpan over the same range, which starts TSWebActivity with that address. The view then
 * gets the new text and a movement method that delivers taps to the spans.
 */
package sun.recover.utils;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.transsion.tsbase.ui.activity.TSWebActivity;

/**
 * Makes the web links in a message clickable and opens them in the app's web page screen
 * instead of a browser.
 */
public class AutoLinKTextViewUtil {

    private static final AutoLinKTextViewUtil INSTANCE = new AutoLinKTextViewUtil();

    public static AutoLinKTextViewUtil getInstance() {
        return INSTANCE;
    }

    public void interceptHyperLink(TextView textView) {
        SpannableString text = new SpannableString(textView.getText());
        // False means no web address was found, so the view keeps its text and movement method
        // untouched.
        if (!Linkify.addLinks(text, Linkify.WEB_URLS)) {
            return;
        }
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            // Start, end and address are read before removeSpan, because a removed span no longer
            // reports its range.
            final String url = span.getURL();
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(widget.getContext(), TSWebActivity.class);
                    intent.putExtra(TSWebActivity.WEB_INTENT_URL, url);
                    widget.getContext().startActivity(intent);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        // Without LinkMovementMethod, taps on the text never reach the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
