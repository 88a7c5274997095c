package sun.recover.im.emoj.fileter;

/**
 * A unicode emoji offered by the emoticon keyboard; a click inserts its text.
 */
public class EmojiBean {
    public String emoji;

    public EmojiBean(String emoji) {
        this.emoji = emoji;
    }
}
