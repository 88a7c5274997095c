// Stand-in for the XhsEmoticonsKeyboard library's DefXhsEmoticons (sj.keyboard, not served by Maven
// Central): the default emoticon set, text key -> picture file in the app's assets.
package sj.keyboard;

import java.util.LinkedHashMap;
import java.util.Map;

public class DefXhsEmoticons {
    /** Keys in the order the keyboard shows them. */
    public static final String[] xhsEmoticonArray = {
            "[smile]", "[laugh]", "[wink]", "[cry]", "[angry]", "[shy]", "[surprise]", "[love]",
            "[cool]", "[sleep]", "[thumbsup]", "[ok]", "[clap]", "[rose]", "[heart]", "[gift]"
    };

    public static final Map<String, String> sXhsEmoticonHashMap = new LinkedHashMap<>();

    static {
        for (String key : xhsEmoticonArray) {
            sXhsEmoticonHashMap.put(key, "emoticons/" + key.substring(1, key.length() - 1) + ".png");
        }
    }
}
