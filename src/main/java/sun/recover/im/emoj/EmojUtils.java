package sun.recover.im.emoj;

import android.content.Context;
import android.text.InputFilter;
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
