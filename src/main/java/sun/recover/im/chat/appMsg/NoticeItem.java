/*
 * One language version of a notice's texts, its language held in lang.
 */
package sun.recover.im.chat.appMsg;

public class NoticeItem {
    public String secondTitle;
    public String title;
    public String content;
    public String lang;
}
