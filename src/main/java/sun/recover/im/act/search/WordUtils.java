/*
 * Builds SpannableStrings with a matched search word drawn in colour, used to highlight words in
 * search results.
 */
package sun.recover.im.act.search;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.transsion.imwav.R;

import sun.recover.im.SunApp;

public class WordUtils {
    /**
     * 获取字符串着色
     */
    public static SpannableString getColorString(String str, String word, int c){
        SpannableString sp;
        // A null source text gives an empty span, and a null word returns the text with no colour.
        if(str == null){
            sp = new SpannableString("");
            return sp;
        }
        sp = new SpannableString(str);
        if(word == null){
            return sp;
        }
        ForegroundColorSpan foregroundColorSpan;
        // Only the first occurrence is coloured, and the match is case-sensitive. Example: "Sales
        // Team" with word "Team" gives index 6 and size 4, so the span covers 6 to 10.
        if(str.contains(word)){
            int wordIndex = str.indexOf(word);
            int wordSize = word.length();
            // c is a colour resource id, resolved through the application-wide SunApp resources
            // rather than through a caller's context.
            foregroundColorSpan = new ForegroundColorSpan(SunApp.sunApp.getResources().getColor(c));
            sp.setSpan(foregroundColorSpan, wordIndex, wordIndex + wordSize,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }
    public static SpannableString getColorString(String str, String word) {
        SpannableString sp;
        if(str == null){
            sp = new SpannableString("");
            return sp;
        }
        // This overload always uses the R.color.c1792FF resource as the highlight colour.
        return getColorString(str,word, R.color.c1792FF);
    }
}
