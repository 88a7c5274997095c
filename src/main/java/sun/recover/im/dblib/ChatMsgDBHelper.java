/*
 * Saves and queries conversation-list entries (ChatMsg) through one lazily created instance.
 * Entries are matched by the UNIQUE_ID column, and the listing queries leave out rows whose
 * IsDelete is not 0.
 */
package sun.recover.im.dblib;

import java.util.List;

import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.ChatMsgDao;
import sun.subaux.im.usermanager.MeUtils;

public class ChatMsgDBHelper extends BaseDBHelper {

    /**
     * volatile, so that double-checked locking in me() never hands another thread a partly built
     * instance.
     */
    private static volatile ChatMsgDBHelper mInstance;
    private ChatMsgDBHelper() {
    }

    public static ChatMsgDBHelper me() {
        if (mInstance == null) {
            synchronized (ChatMsgDBHelper.class) {
                if (mInstance == null) {
                    mInstance = new ChatMsgDBHelper();
                }
            }
        }
        return mInstance;
    }
    /**
     * A null entry is ignored; anything else is inserted or overwrites the row with the same key.
     */
    public void upAddMsgChat(ChatMsg chatMsg) {
        if (chatMsg != null)
            replaceOrInsertData(chatMsg);
    }

    /**
     * Returns the first match. No match and a failed query both give null.
     */
    public ChatMsg getMsgChatId(String id) {
        List<ChatMsg> iList = queryData(ChatMsg.class, "UNIQUE_ID", id);
        if (iList != null && iList.size() > 0) {
            return iList.get(0);
        }
        return null;
    }

    /**
     * Always returns true. The bulk delete leaves entities already loaded into the session
     * attached.
     */
    public boolean deleteById(String uniqueId) {
        queryBuilder(ChatMsg.class)
                .where(ChatMsgDao.Properties.UniqueId.eq(uniqueId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        return true;
    }

    public List<ChatMsg> queryMsgChat() {
        return queryBuilder(ChatMsg.class)
                .where(ChatMsgDao.Properties.IsDelete.eq(0))
                .list();
    }

    /**
     * whereOr and where are joined with AND, giving (source type 0 OR 1) AND IsDelete 0, with the
     * newest first.
     */
    public List<ChatMsg> queryRecentMsgChat() {
        // source type 0: private chat, 1: group chat
        return queryBuilder(ChatMsg.class)
                .whereOr(ChatMsgDao.Properties.SourceType.eq(0),
                        ChatMsgDao.Properties.SourceType.eq(1))
                .where(ChatMsgDao.Properties.IsDelete.eq(0))
                .orderDesc(ChatMsgDao.Properties.Time)
                .list();
    }

    /**
     * MyId is compared as a string, so the numeric user id is joined with "" before matching.
     */
    public List<ChatMsg> queryMyMsgChatList() {

        return queryBuilder(ChatMsg.class).where(ChatMsgDao
                .Properties.MyId.eq("" + MeUtils.getId()), ChatMsgDao.Properties.IsDelete.eq(0))
                .list();
    }
}
