/*
 * Two-letter codes for Chinese, English and French.
 */
package sun.recover.im.chat.appMsg;

public interface Lang {
    String zh = "zh";
    String en = "en";
    String fr = "fr";
}
