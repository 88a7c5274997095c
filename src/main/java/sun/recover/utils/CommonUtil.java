package sun.recover.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sun.recover.im.chat.appMsg.Lang;
import sun.recover.im.chat.appMsg.NoticeItem;
import sun.recover.im.dblib.ChatMsgDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.Group;
import sun.subaux.im.usermanager.MeUtils;

public class CommonUtil {

    /**
     * The notice in the device's language; English when there is none in it, else the first.
     * null for no items.
     */
    public static NoticeItem getLanguageNoticeItem(ArrayList<NoticeItem> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        String lang = Locale.getDefault().getLanguage();
        NoticeItem english = null;
        for (NoticeItem item : items) {
            if (lang.equalsIgnoreCase(item.lang)) {
                return item;
            }
            if (Lang.en.equalsIgnoreCase(item.lang)) {
                english = item;
            }
        }
        return english != null ? english : items.get(0);
    }

    /**
     * Stores the conversations of these groups again with the groups' current names and avatars.
     */
    public static void restoreChatList(List<Group> groups) {
        if (groups == null) {
            return;
        }
        for (Group group : groups) {
            ChatMsg chatMsg = ChatMsgDBHelper.me().getMsgChatId(group.getPk() + MeUtils.getId());
            if (chatMsg != null) {
                chatMsg.setName(group.getName());
                chatMsg.setHeadUrl(group.getAvatar());
                ChatMsgDBHelper.me().upAddMsgChat(chatMsg);
            }
        }
    }
}
