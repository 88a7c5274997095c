/*
 * Target type for fastjson parsing of a notice's JSON body; each public field maps to a key.
 */
package sun.recover.im.chat.appMsg;

import java.util.ArrayList;

public class AppNoticeBean {
    public String cmd;
    public ArrayList<NoticeItem> items;
    public String param1;
    public String param2;
    public String pic;
    public String url;
}
