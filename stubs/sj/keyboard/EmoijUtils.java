// Stand-in for the XhsEmoticonsKeyboard library's emoticon helpers (sj.keyboard, not served by Maven
// Central): deleting one character (a whole emoticon key when the cursor ends one) and building the
// image span that shows an emoticon's picture in the input.
package sj.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.widget.EditText;

import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.utils.FileUtil;

public class EmoijUtils {

    public static void delClick(EditText editText) {
        Editable text = editText.getText();
        int end = editText.getSelectionStart();
        if (end <= 0) return;
        ImageSpan[] spans = text.getSpans(end - 1, end, ImageSpan.class);
        for (ImageSpan span : spans) {
            if (text.getSpanEnd(span) == end) {
                text.delete(text.getSpanStart(span), end);
                return;
            }
        }
        editText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    /** The entity's key with its picture as an image span; the bare key when the picture is missing. */
    public static SpannableString getExpressSpannableString1(Context context, EmoticonEntity entity) {
        if (entity == null) return new SpannableString("");
        String content = entity.getContent();
        SpannableString spannable = new SpannableString(content);
        String icon = entity.getIconUri() != null ? entity.getIconUri() : DefXhsEmoticons.sXhsEmoticonHashMap.get(content);
        Bitmap bitmap = icon == null ? null : FileUtil.getImageFromAssetsFile(context.getResources(), icon);
        if (bitmap != null) {
            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            drawable.setBounds(0, 0, 55, 55);
            spannable.setSpan(new ImageSpan(drawable), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
