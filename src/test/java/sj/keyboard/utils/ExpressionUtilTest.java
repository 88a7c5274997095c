/*
 * Checks ExpressionUtil.getExpressionString, which lays ImageSpans over emoticon keys in unchanged
 * text: known keys get images, while unknown or malformed brackets stay plain, and null input
 * gives empty text. The spanned helper reads back the covered substrings sorted, so span order
 * does not matter.
 */
package sj.keyboard.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ImageSpan;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.transsion.testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ExpressionUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static String[] spanned(Spanned text) {
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        String[] keys = new String[spans.length];
        for (int i = 0; i < spans.length; i++) {
            keys[i] = text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString();
        }
        java.util.Arrays.sort(keys);
        return keys;
    }

    @Test
    public void everyKnownEmoticonKeyBecomesAnImageAndOtherBracketsStayText() {
        // [smile] appears twice and [rose] directly precedes it, so each occurrence and each
        // adjacent key must get its own span.
        Spanned text = (Spanned) ExpressionUtil.getExpressionString(context, "hi [smile] [no-such] and [rose][smile]!", 14);

        assertEquals("hi [smile] [no-such] and [rose][smile]!", text.toString());
        org.junit.Assert.assertArrayEquals(new String[]{"[rose]", "[smile]", "[smile]"}, spanned(text));
    }

    @Test
    public void textWithoutKeysOrNullGetsNoImages() {
        assertEquals(0, spanned((Spanned) ExpressionUtil.getExpressionString(context, "[] [a b] plain", 14)).length);
        assertEquals("", ExpressionUtil.getExpressionString(context, null, 14).toString());
    }
}
