/*
 * Reads and writes chat message records (ChatRecord). A conversation is keyed by a flag: a given
 * id followed by the current user's id. Most queries rebuild that key from MeUtils.getId(), so
 * their results depend on who is signed in. upDbMsg sets the flag through MsgManager before
 * saving. splitSearchList groups text-search hits by flag into one result bean per conversation.
 */
package sun.recover.im.dblib;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

import sun.recover.im.act.search.RecordMsgBean;
import sun.recover.im.chat.manager.MsgManager;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.dblib.entity.ChatRecordDao;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.User;
import sun.recover.utils.GlobalUtils;
import sun.socketlib.utils.LogUtil;
import sun.subaux.im.usermanager.MeUtils;

public class ChatRecordDBHelper extends BaseDBHelper {

    private static volatile ChatRecordDBHelper mInstance;

    private ChatRecordDBHelper() {
    }

    public static ChatRecordDBHelper me() {
        if (mInstance == null) {
            synchronized (ChatRecordDBHelper.class) {
                if (mInstance == null) {
                    mInstance = new ChatRecordDBHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * The flag is set before the save so the record is filed under the right conversation. A
     * failed save is logged and not passed on.
     */
    public void upDbMsg(ChatRecord item) {
        if (item == null) {
            return;
        }
        MsgManager.setChatRecordFlagId(item);
        try {
            replaceOrInsertData(item);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * "msgId" goes into the raw SQL as the column name. The result is null if the query fails.
     */
    public List<ChatRecord> getListDbMsg(String msgId) {
        return queryData(ChatRecord.class, "msgId", msgId);
    }

    public ChatRecord getDbMsgMsgId(String msgId) {
        List<ChatRecord> list = queryData(ChatRecord.class,
                "msgId", msgId);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Returns null when nothing matches. greenDAO's unique() throws if more than one row matches.
     */
    public ChatRecord getDbMsgMsgIdAndMsgType(String msgId, int msgType) {
        return queryBuilder(ChatRecord.class)
                .where(ChatRecordDao.Properties.MsgId.eq(msgId),
                        ChatRecordDao.Properties.MsgType.eq(msgType))
                .unique();
    }

    public void deleteDbMsgMsgId(String msgId) {
        queryBuilder(ChatRecord.class)
                .where(ChatRecordDao.Properties.MsgId.eq(msgId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * The key joins the flag and the user id, so flag "123" with user id 45 gives "12345".
     */
    public List<ChatRecord> getAllDbMsg(String flag) {
        String key = flag + MeUtils.getId();
        return queryData(ChatRecord.class, "FLAG", key);
    }

    /**
     * Limited to one message type in the conversation, with the newest first.
     */
    public List<ChatRecord> getListBytIdAndMsgType(String t_id, int msgType) {
        String key = t_id + MeUtils.getId();
        return queryBuilder(ChatRecord.class)
                .where(ChatRecordDao.Properties.Flag.eq(key),
                        ChatRecordDao.Properties.MsgType.eq(msgType))
                .orderDesc(ChatRecordDao.Properties.Time)
                .list();
    }

    /**
     * Removes every record of the conversation for the current user, and always returns true.
     */
    public boolean delDbTable(String t_id) {
        String key = t_id + MeUtils.getId();
        queryBuilder(ChatRecord.class).where(ChatRecordDao.Properties.Flag.eq(key)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        return true;
    }

    public boolean delMsgId(String msgId) {
        queryBuilder(ChatRecord.class).where(ChatRecordDao.Properties.MsgId.eq(msgId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        return true;
    }

    /**
     * mySid is raw SQL condition text with the key as its only argument, such as "FLAG = ?". The
     * page number starts at 0, so page 2 with limit 20 skips 40 rows and returns rows 41 to 60.
     */
    public List<ChatRecord> queryPage(int page, int limit, Property property, String mySid, String m_id) {
        String key = m_id + MeUtils.getId();
        return queryBuilder(ChatRecord.class)
                .where(new WhereCondition.StringCondition(mySid, key))
                .orderDesc(property)
                .offset(page * limit)
                .limit(limit)
                .list();
    }

    /**
     * Records the absolute path of the given file as the local URL, then saves through upDbMsg,
     * which sets the flag again.
     */
    public void updataImageLocalUri(ChatRecord item, File fileDirectory) {
        item.setLocalUrl(fileDirectory.getAbsolutePath());
        upDbMsg(item);
    }

    /**
     * Matches searchKey anywhere in the property and returns at most 20 rows.
     */
    public List<ChatRecord> queryListByLike(Property property, String searchKey) {
        return queryBuilder(ChatRecord.class)
                .where(property.like("%" + searchKey + "%"))
                .limit(20)
                .list();
    }

    /**
     * Matches anywhere in the message text, with no row limit.
     */
    public List<ChatRecord> queryHistoryList(String searchKey) {
        return queryBuilder(ChatRecord.class)
                .where(ChatRecordDao.Properties.Msg.like("%" + searchKey + "%"))
                .list();
    }

    public List<RecordMsgBean> splitSearchList(String searchKey) {
        List<RecordMsgBean> splitList = new ArrayList<>();
        List<ChatRecord> oldList = queryHistoryList(searchKey);
        // LinkedHashMap keeps the groups in the order each flag is first hit, so the result
        // follows the query order.
        Map<String, List<ChatRecord>> map = new LinkedHashMap<>();
        for (ChatRecord item : oldList) {
            if (map.containsKey(item.getFlag())) {
                List<ChatRecord> itemList = map.get(item.getFlag());
                itemList.add(item);
            } else {
                List<ChatRecord> itemList = new ArrayList<>();
                itemList.add(item);
                map.put(item.getFlag(), itemList);
            }
        }
        for (Map.Entry<String, List<ChatRecord>> entry : map.entrySet()) {
            List<ChatRecord> itemList = entry.getValue();
            // source types 2 and 4 are left out of the search result
            if (itemList.isEmpty() || itemList.get(0).getSourceType() == 2
                    || itemList.get(0).getSourceType() == 4) {
                continue;
            }
            // The first record of each group supplies the bean's name lookup, ids, source type and
            // time.
            ChatRecord item = itemList.get(0);
            RecordMsgBean bean = new RecordMsgBean();
            bean.setCount(itemList.size());
            bean.setFlag(item.getFlag());
            switch (item.getSourceType()) {
                // For a private chat, the other party is whichever of sender and receiver is not
                // the current user. With current user 5, sender 5 and receiver 9, user 9 is looked
                // up. The group is skipped if that user has no local row.
                case 0:
                    long oppositeId = MeUtils.getId() == item.getSendId() ? item.getReceiId() :
                            item.getSendId();
                    User dbBeanUser = UserDBHelper.me().getUSer(String.valueOf(oppositeId));
                    if (dbBeanUser == null) {
                        continue;
                    }
                    bean.setName(GlobalUtils.buildName(dbBeanUser));
                    bean.setIcon(dbBeanUser.getAvatar());
                    break;
                // A group chat takes its name from the local Group row, gets an empty icon, and is
                // skipped when the row is missing.
                case 1:
                    long groupId = item.getTeamId();
                    Group group = GroupDBHelper.me().getDbBeanGroup(String.valueOf(groupId));
                    if (group == null) {
                        continue;
                    }
                    bean.setName(group.getName());
                    bean.setIcon("");
                    //群聊
                    break;
                // Other source types keep no name or icon.
                default:
            }
            // A single hit shows its own text. Several hits show a count, so 3 hits give
            // "3条相关的聊天记录".
            String msg = itemList.size() == 1 ? item.getMsg() : itemList.size() + "条相关的聊天记录";
            bean.setMsg(msg);
            bean.setSendId(item.getSendId());
            bean.setReceiId(item.getReceiId());
            bean.setTeamId(item.getTeamId());
            bean.setSourceType(item.getSourceType());
            bean.setTime(item.getTime());
            bean.setRecordList(itemList);
            splitList.add(bean);
        }
        return splitList;
    }

    //全部消息
    public List<ChatRecord> getAllMsg(ChatMsg item) {
        // The flag is the item's sender id followed by the current user's id; records are returned
        // newest first.
        String flag = item.getSendId() + "" + MeUtils.getId();
        return queryBuilder(ChatRecord.class)
                .orderDesc(ChatRecordDao.Properties.Time)
                .where(new WhereCondition.StringCondition("FLAG = ?", flag))
                .list();
    }

    /**
     * Removes records marked IsSnapchat 1 that someone other than the current user sent; the
     * user's own ones stay.
     */
    public void deleteSnapchats() {
        queryBuilder(ChatRecord.class)
                .where(ChatRecordDao.Properties.IsSnapchat.eq(1), ChatRecordDao.Properties.SendId
                        .notEq(MeUtils.getId()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

}
