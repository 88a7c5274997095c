package sun.recover.im.emoj;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.DefXhsEmoticons;
import sj.keyboard.adapter.PageSetAdapter;
import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.utils.ExpressionUtil;
import sj.keyboard.widget.EmoticonsEditText;

/**
 * Sets up the chat input's emoticons: the keyboard's emoticon set and the input showing emoticon
 * keys ("[smile]") as their pictures.
 */
public class EmojUtils {

    /**
     * Emoticon keys typed or pasted into the input are shown as their pictures; text that already
     * carries pictures (an emoticon picked on the keyboard) is kept as it is.
     */
    public static void initEmoticonsEditText(EmoticonsEditText editText) {
        int size = (int) editText.getTextSize();
        editText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            if (source instanceof Spanned && ((Spanned) source).getSpans(start, end, ImageSpan.class).length > 0) {
                return null;
            }
            String text = source.subSequence(start, end).toString();
            if (!text.contains("[")) {
                return null;
            }
            return ExpressionUtil.getExpressionString(editText.getContext(), text, size);
        }});
        editText.addTextChangedListener(new TextWatcher() {
            private int changeEnd = -1;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeEnd = count > 0 ? start + count : -1;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int end = changeEnd;
                changeEnd = -1;
                if (end <= 0 || end > s.length() || s.charAt(end - 1) != ']') {
                    return;
                }
                int open = s.toString().lastIndexOf('[', end - 1);
                if (open < 0 || s.getSpans(open, end, ImageSpan.class).length > 0) {
                    return;
                }
                CharSequence key = ExpressionUtil.getExpressionString(editText.getContext(),
                        s.subSequence(open, end).toString(), size);
                if (!(key instanceof Spanned)) {
                    return;
                }
                Spanned spannedKey = (Spanned) key;
                for (ImageSpan span : spannedKey.getSpans(0, spannedKey.length(), ImageSpan.class)) {
                    s.setSpan(span, open + spannedKey.getSpanStart(span), open + spannedKey.getSpanEnd(span),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        });
    }

    /**
     * The keyboard's emoticon page: the default emoticons, each click going to the listener.
     * The display listener (custom drawing of the cells) is not used: the page draws its cells.
     */
    public static PageSetAdapter getCommonAdapter(Context context, EmoticonClickListener emoticonClickListener,
                                                  Object emoticonDisplayListener) {
        List<EmoticonEntity> emoticons = new ArrayList<>();
        for (String key : DefXhsEmoticons.xhsEmoticonArray) {
            emoticons.add(new EmoticonEntity(key, DefXhsEmoticons.sXhsEmoticonHashMap.get(key)));
        }
        return new PageSetAdapter(emoticons, emoticonClickListener);
    }
}
