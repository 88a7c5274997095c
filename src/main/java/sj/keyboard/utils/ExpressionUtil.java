/*
 * Turns two kinds of emoticon markup in text into image spans. getExpressUrl finds markers written
 * as "%#{~*" + path + "%#}~", and getEmotionContent draws each one with a PNG from the assets.
 * getExpressionString finds bracketed keys such as "[smile]" with a regex. dealExpression looks
 * each key up in DefXhsEmoticons.sXhsEmoticonHashMap and draws a 55x55 image. getExpressionString
 * then puts a ClickableSpan over the same range as each URLSpan in the text. All images are
 * decoded through FileUtil.getImageFromAssetsFile.
 */
package sj.keyboard.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sj.keyboard.DefXhsEmoticons;

public class ExpressionUtil {

    /**
     * 获取表情的spannablestring
     */
    public static android.text.SpannableString getEmotionContent(Context context, Float size, String str) {
        Resources res = context.getResources();

        // Spans are placed at the marker offsets in the unchanged string, so the image covers the
        // whole marker, delimiters included.
        List<FindResult> resultList = getExpressUrl(str);
        android.text.SpannableString spannableString = new android.text.SpannableString(str);
        for (int i = 0, j = resultList.size(); i < j; i++) {

            FindResult result = resultList.get(i);
            if (result == null || result.name == null) continue;
            String value = result.value;
            // The asset name is the marker value up to its first dot, plus ".png". A value with no
            // dot is used whole.
            int dot = value.indexOf(".");
            // For example, a value "dir/smile.gif" has its first dot at 9, so the asset opened is
            // "dir/smile.png".
            Bitmap bitmap = FileUtil.getImageFromAssetsFile(res, (dot == -1 ? value : value.substring(0, dot)) + ".png");

            spannableString.setSpan(new ImageSpan(context, bitmap),
                    result.start, result.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * Scans for markers from left to right. For "ab%#{~*dir\smile.gif%#}~": start=2, value runs
     * from 7 to 20, end becomes 24, the backslash turns into "/", and name is "smile.gif".
     */
    public static List<FindResult> getExpressUrl(String message) {

        List<FindResult> list = new ArrayList<>();

        int offset = 0;
        while (offset != -1) {

            FindResult result = new FindResult();
            offset = message.indexOf("%#{~*", offset);
            result.start = offset;

            if (offset == -1) break;

            offset += 5;
            // The search for the closing marker starts just past the 5-character opening marker.
            result.end = message.indexOf("%#}~", offset);

            // An opening marker with no closing marker ends the whole scan, so later markers are
            // not returned.
            if (result.end == -1) break;
            result.value = message.substring(offset, result.end);

            // Moves end past the 4-character closing marker, so end is exclusive and covers the
            // full marker.
            result.end += 4;
            result.fullValue = message.substring(result.start, result.end);
            result.value = result.value.replaceAll("\\\\", "/");
            result.fullValue = result.fullValue.replaceAll("\\\\", "/");
            result.name = result.value.substring(result.value.lastIndexOf("/") + 1);
            list.add(result);
        }

        return list;
    }

    /**
     * 解析文本中的标签+表情
     */
    public static CharSequence getExpressionString(Context context, String message, int spannableSize) {

        // A null message gives an empty result instead of throwing.
        if (message == null) {
            return new SpannableString("");
        }

        SpannableStringBuilder spannable = new SpannableStringBuilder(message);


        //解析符合表情正则表达式的文字
        String zhengze = "\\[[^ \\[\\]]+?\\]";//non spec char
        Pattern emotionPattern = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
        try {
            // Any exception is logged and the builder is returned with whatever spans had been set
            // before it.
            dealExpression(context, spannable, emotionPattern, 0, spannableSize + 5);
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }

        //解析标签
        URLSpan urlSpans[] = spannable.getSpans(0, spannable.length(), URLSpan.class);

        for (final URLSpan span : urlSpans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            int flags = spannable.getSpanFlags(span);
            ClickableSpan clickable = new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    span.getURL();
                }
            };
            // The clickable span reuses the URLSpan's range and flags.
            spannable.setSpan(clickable, start, end, flags);
        }

        return spannable;
    }

    /**
     * Replaces the first known emoticon key at or after {@code start} with an image span,
     * then recurses for the rest of the text.
     */
    public static void dealExpression(Context context, SpannableStringBuilder spannable, Pattern patten, int start, int spannableSize)
            throws SecurityException, NoSuchFieldException, NumberFormatException,
            IllegalArgumentException, IllegalAccessException {
        // Each call matches from the start of the text and skips matches that begin before start.
        Matcher matcher = patten.matcher(spannable);
        while (matcher.find()) {
            String key = matcher.group();
            if (matcher.start() < start) {
                continue;
            }
            Log.i("", "dealExpression: " + key);
            String imageName = DefXhsEmoticons.sXhsEmoticonHashMap.get(key);
            // Bracketed text that is not in the map stays plain text, and the scan moves on.
            if (TextUtils.isEmpty(imageName)) {
                continue;
            }

            Bitmap bitmap = FileUtil.getImageFromAssetsFile(context.getResources(), imageName);//这里是图片的源路径
            Drawable drawable = new BitmapDrawable(bitmap);
            drawable.setBounds(0, 0, 55, 55);
            ImageSpan imageSpan = new ImageSpan(drawable);
            int end = matcher.start() + key.length();
            spannable.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (end < spannable.length()) {
                // Each drawn key adds one level of recursion, which goes on from the end of that
                // key. The break then ends this level's loop.
                dealExpression(context, spannable, patten, end, spannableSize);
            }
            break;
        }
    }

}
