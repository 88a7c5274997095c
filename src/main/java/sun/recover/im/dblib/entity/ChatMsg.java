/*
 * Holds one row of the conversation list. Each row is a session per peer and current user, keyed
 * by uniqueId, which is the peer, group or subscription ID joined to the current user's ID. The
 * getBeanToMsgChat overloads and snapshot2ChatMsg first look up a stored session by that key
 * through ChatMsgDBHelper and overwrite its fields; if none is stored, they build a new one. When
 * the peer's display info cannot be found locally, the record-based and snapshot builders park the
 * session with saveTempMsg and return null. A later call for the same key adds the parked unread
 * count and deletes the temp entry. sortChatMsg orders sessions for display, and the Parcelable
 * members carry instances between components.
 */
package sun.recover.im.dblib.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selvino.proto.ImProto;
import com.transsion.imwav.R;
import com.transsion.tslog.LogUtils;
import com.transsion.tsrouter.work.SubscriptionInfo;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.SunApp;
import sun.recover.im.dblib.ChatMsgDBHelper;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.manager.MsgRealmManager;
import sun.recover.manager.WorkspaceManager;
import sun.recover.utils.GlobalUtils;
import sun.recover.utils.MsgTrackerUtils;
import sun.recover.utils.UtilsTime;
import sun.subaux.im.usermanager.MeUtils;

/**
 * Fields are package-private, so other classes in this package can read them directly. sourceType
 * 0, 1 and 2 select the person, group and subscription branches in the builders below.
 */
public class ChatMsg implements Parcelable {

    // 默认
    public static final int MSG_DEFAULT = 0;

    // 是否置顶 0.否 1.是
    public static final int MSG_TOP = 1;
    // 消息免打扰 0.否 1.是
    public static final int MSG_DISTURB = 1;
    // 备注修改 0.否 1.是
    public static final int MSG_REMARK = 1;
    // 删除清空 0.否 1.是
    public static final int MSG_DELETE = 1;

    /**
     * Boxed so it can be null; snapshot2ChatMsg sets it to null on a reused session.
     */
    Long id;//自增ID
    /**
     * Built as sendId followed directly by MeUtils.getId() with no separator; for example, peer
     * "42" and user 7 give "427". It is the key passed to getMsgChatId, queryTempMsg and
     * deleteTempMsg, and the only field equals compares.
     */
    String uniqueId;//唯一标识
    /**
     * snapshot2ChatMsg derives it as the snapshot type minus one, so snapshot types 1, 2 and 3
     * become 0, 1 and 2.
     */
    int sourceType;//消息来源 0:个人，1:群组，2:公众号
    /**
     * Kept as a string; setUnReadNum and resetTip parse it as a long to clear stored tips.
     */
    String sendId;//忽略类型 可能是个人的ID 也可能是群组的ID,也可能是公众号的ID
    String myId;//用户ID
    String headUrl;//头像链接
    String name;//昵称
    int msgType;// 消息类型
    String content;//配置消息
    long time;//消息时间
    /**
     * Normally changed through setUnReadNum, which also drops both @ flags when the new value is
     * zero.
     */
    int unReadNum;//未读数量
    int msgSendStatus;// 消息状态
    int isTop;//是否置顶 0 否 1 置顶
    long isTopTime;//置顶时间
    int isDisturb;//是否免打扰  0 否 1 是
    int isRemark;//是否备注  0 否 1 是
    int isDelete;//是否删除  0 否 1 是
    String tagName;//标签提示
    String draft;//草稿

    String msgId;//消息唯一ID

    /**
     * Only written through setLastMsgId and parceling; isNeedUpdateUnreadCount uses it to fetch
     * the latest ChatRecord.
     */
    String lastMsgId;//最后一条消息唯一ID

    /**
     * Set from the stored tip lists in getBeanToMsgChat(ChatRecord), and reset to 0 by resetTip
     * and by setUnReadNum(0).
     */
    int isAtMe;//被@ 显示@了   数字类型，默认0。 0：无 1：有
    int isAtAll;//全部@ 显示@所有人   数字类型，默认0。 0：无 1：有

    @Override
    public boolean equals(Object obj) {
        // Only uniqueId is compared, so list operations such as contains or indexOf treat any two
        // sessions for the same peer and user as the same row. The argument is cast and
        // dereferenced directly, so callers pass a non-null ChatMsg.
        ChatMsg chatMsg = (ChatMsg) obj;
        return TextUtils.equals(this.getUniqueId(), chatMsg.getUniqueId());
    }

    // 非文本类型显示对应的类型提示，其余显示内容
    public String getMsg() {
        String msg = "";
        // Types 1, 2, 3 and 5 format a fixed label with an empty argument. Type 4 passes content
        // into its label, and type 8 uses a plain resource string. Every other type returns
        // content unchanged, which may be null.
        switch (getMsgType()) {
            case 1:

                msg = SunApp.sunApp.getString(R.string.chat_msg_tip_img, "");

                break;
            case 2:
                msg = SunApp.sunApp.getString(R.string.chat_msg_tip_audio, "");

                break;
            case 3:
                msg = SunApp.sunApp.getString(R.string.chat_msg_tip_video, "");

                break;
            case 4:
                msg = SunApp.sunApp.getString(R.string.chat_msg_tip_file, content);

                break;
            case 5:
                msg = SunApp.sunApp.getString(R.string.chat_msg_tip_map, "");
                break;
            case 8:
                msg = SunApp.getResourceString(R.string.chat_msg_tip_history);

                break;
            default:
                msg = content;
                break;
        }
        return msg;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getMyId() {
        return myId;
    }

    public void setMyId(String myId) {
        this.myId = myId;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        // Zero means the session has been read, so the @me and @all markers go away together with
        // the count.
        if (unReadNum == 0) {
            isAtMe = 0;
            isAtAll = 0;
            // For sourceType 2, the stored tip keyed by the numeric sendId is also cleared. A
            // non-numeric sendId only prints the NumberFormatException, and the new count is still
            // stored.
            if (sourceType == 2) {
                try {
                    MsgRealmManager.get().clearChatTip(Long.parseLong(sendId));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        this.unReadNum = unReadNum;
    }

    public int getMsgSendStatus() {
        return msgSendStatus;
    }

    public void setMsgSendStatus(int msgSendStatus) {
        this.msgSendStatus = msgSendStatus;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public long getIsTopTime() {
        return isTopTime;
    }

    public void setIsTopTime(long isTopTime) {
        this.isTopTime = isTopTime;
    }

    public int getIsDisturb() {
        return isDisturb;
    }

    public void setIsDisturb(int isDisturb) {
        this.isDisturb = isDisturb;
    }

    public int getIsRemark() {
        return isRemark;
    }

    public void setIsRemark(int isRemark) {
        this.isRemark = isRemark;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }


    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    /**
     * Reuses the stored session for this group and current user when one exists. It refreshes the
     * name, avatar and sendId and sets the time to now, keeping the stored unread count, flags and
     * preview. Otherwise it builds a group session with sourceType 1 and zero unread. This
     * overload never returns null and does not touch the temp store.
     */
    public static ChatMsg getBeanToMsgChat(Group group) {
        ChatMsg chatMsg;
        String uniqueId = group.getPk() + MeUtils.getId();
        //根据ID查询该会话，如果有 则取出来
        ChatMsg msgChatId = ChatMsgDBHelper.me().getMsgChatId(uniqueId);
        if (msgChatId != null) {
            chatMsg = msgChatId;
            chatMsg.setName(group.getName());
            chatMsg.setHeadUrl(group.getAvatar());
            chatMsg.setSendId(group.getPk());
            chatMsg.setTime(UtilsTime.getSystemTime());
        } else {
            chatMsg = new ChatMsg();
            chatMsg.setSourceType(1);
            chatMsg.setUniqueId(group.getPk() + MeUtils.getId());
            chatMsg.setName(group.getName());
            chatMsg.setHeadUrl(group.getAvatar());
            chatMsg.setSendId(group.getPk());
            chatMsg.setMyId(MeUtils.getId() + "");
            chatMsg.setUnReadNum(0);
            chatMsg.setTime(UtilsTime.getSystemTime());
        }
        return chatMsg;
    }

    /**
     * Same lookup-or-create as the Group overload, but for a one-to-one chat with sourceType 0. It
     * takes the user's real name directly instead of GlobalUtils.buildName, and it also rewrites
     * myId on a reused session.
     */
    public static ChatMsg getBeanToMsgChat(User user) {
        ChatMsg chatMsg;
        String uniqueId = user.getUserId() + MeUtils.getId();
        //根据ID查询该会话，如果有 则取出来
        ChatMsg msgChatId = ChatMsgDBHelper.me().getMsgChatId(uniqueId);
        if (msgChatId != null) {
            chatMsg = msgChatId;
            chatMsg.setName(user.getRealName());
            chatMsg.setHeadUrl(user.getAvatar());
            chatMsg.setSendId(user.getUserId());
            chatMsg.setMyId(MeUtils.getId() + "");
            chatMsg.setTime(UtilsTime.getSystemTime());
        } else {
            chatMsg = new ChatMsg();
            chatMsg.setSourceType(0);
            chatMsg.setUniqueId(user.getUserId() + MeUtils.getId());
            chatMsg.setName(user.getRealName());
            chatMsg.setHeadUrl(user.getAvatar());
            chatMsg.setSendId(user.getUserId());
            chatMsg.setMyId(MeUtils.getId() + "");
            chatMsg.setUnReadNum(0);
            chatMsg.setTime(UtilsTime.getSystemTime());
        }
        return chatMsg;
    }

    /**
     * Maps a ChatRecord to the conversation row it belongs to. The peer and its display info are
     * resolved per sourceType. Then the stored session is reused or a new one is made, and the
     * record's text, type and status become the preview. Returns null when the peer cannot be
     * resolved locally (isBase stays false); that session is saved as temp so a later call can
     * merge its unread count.
     */
    public static ChatMsg getBeanToMsgChat(ChatRecord chatRecord) {
        ChatMsg chatMsg;
        String headUrl = ""; //头像
        String name = ""; //昵称
        String tagName = ""; //消息提示
        // A numeric comparison with the current user's ID. For one-to-one chats it decides whether
        // the peer is the receiver or the sender.
        boolean isSend = chatRecord.getSendId() == MeUtils.getId(); //是否是主动的发送消息
        String sendId = "";
        boolean isBase = false;
        boolean isAtMe = false;
        boolean isAtAll = false;
        switch (chatRecord.getSourceType()) {
            case 0:
                // Both directions land in the same session. For example, if user 7 sends to 42, or
                // 42 sends to user 7, sendId is "42" either way.
                sendId = isSend ? chatRecord.getReceiId() + "" : chatRecord.getSendId() + "";
                User user = UserDBHelper.me().getUSer(sendId);
                if (user != null) {
                    headUrl = user.getAvatar();
                    name = GlobalUtils.buildName(user);
                    isBase = true;
                }
                break;
            case 1:
                // isBase depends only on the group row existing. The session key always uses the
                // team ID, whoever sent the message.
                Group dbBeanGroup = GroupDBHelper.me().getDbBeanGroup(chatRecord.getTeamId() + "");
                if (dbBeanGroup != null) {
                    headUrl = dbBeanGroup.getAvatar();
                    name = dbBeanGroup.getName();
                    isBase = true;
                }
                sendId = chatRecord.getTeamId() + "";
                ChatTipMsg chatTipMsg = MsgRealmManager.get().queryChatTip(chatRecord.getTeamId());
                if (chatTipMsg != null) {
                    // A flag is set when the matching stored list of message IDs is non-empty. A
                    // missing tip leaves both flags false.
                    isAtAll = !TextUtils.isEmpty(chatTipMsg.getAtAllMsgIds());
                    isAtMe = !TextUtils.isEmpty(chatTipMsg.getAtMeMsgIds());
                }
                // For messages from other members, the sender's built name becomes tagName, a
                // prefix for the preview. Types 22, 20 and 6 are excluded and keep tagName empty.
                if (!isSend) {
                    User user1 = UserDBHelper.me().getUSer(chatRecord.getSendId() + "");
                    if (user1 != null) {
                        if (chatRecord.getMsgType() != 22
                                && chatRecord.getMsgType() != 20
                                && chatRecord.getMsgType() != 6) {
                            tagName = GlobalUtils.buildName(user1);
                        }
                    }
                }
                break;
            case 2:
                // Subscription sessions use the sender as the peer. The ID "1000" counts as
                // resolved even without subscription info, with an empty name and avatar.
                SubscriptionInfo subscriptionInfo = WorkspaceManager.Companion.get().getSubscriptionInfo(chatRecord.getSendId() + "");
                sendId = chatRecord.getSendId() + "";
                if (subscriptionInfo != null) {
                    headUrl = subscriptionInfo.getApUrl();
                    name = subscriptionInfo.getName();
                    isBase = true;
                } else {
                    if (sendId.equals("1000")) {
                        headUrl = "";
                        name = "";
                        isBase = true;
                    }
                }
                break;
            // Any other source type counts as resolved with sendId left empty, so its key is just
            // the current user's ID.
            default:
                isBase = true;
                break;
        }
        String uniqueId = sendId + MeUtils.getId();
        //根据ID查询该会话，如果有 则取出来
        ChatMsg msgChatId = ChatMsgDBHelper.me().getMsgChatId(uniqueId);
        if (msgChatId != null) {
            chatMsg = msgChatId;
            chatMsg.setMyId(MeUtils.getId() + "");
            // A record of type 1 forces send status 1; any other record copies its own send
            // status.
            if (chatRecord.getType() == 1) {
                chatMsg.setMsgSendStatus(1);
            } else {
                chatMsg.setMsgSendStatus(chatRecord.getMsgSendStatus());
            }
            chatMsg.setContent(chatRecord.getMsg());
            chatMsg.setSourceType(chatRecord.getSourceType());
            chatMsg.setMsgType(chatRecord.getMsgType());
            chatMsg.setName(name);
            chatMsg.setHeadUrl(headUrl);
            chatMsg.setSendId(sendId);
            // A reused session takes the record's time, or now when that time is 0. A newly
            // created session below always takes now.
            chatMsg.setTime(chatRecord.getTime() == 0 ? UtilsTime.getSystemTime() : chatRecord.getTime());
            chatMsg.setUniqueId(uniqueId);
            chatMsg.setTagName(tagName);
        } else {
            chatMsg = new ChatMsg();
            chatMsg.setMyId(MeUtils.getId() + "");
            if (chatRecord.getType() == 1) {
                chatMsg.setMsgSendStatus(1);
            } else {
                chatMsg.setMsgSendStatus(chatRecord.getMsgSendStatus());
            }
            chatMsg.setContent(chatRecord.getMsg());
            chatMsg.setSourceType(chatRecord.getSourceType());
            chatMsg.setMsgType(chatRecord.getMsgType());
            chatMsg.setName(name);
            chatMsg.setHeadUrl(headUrl);
            chatMsg.setSendId(sendId);
            chatMsg.setTime(UtilsTime.getSystemTime());
            chatMsg.setUniqueId(uniqueId);
            chatMsg.setTagName(tagName);
        }
        // The tracker gets both objects' toString output inside a JSON-shaped string. This also
        // fires for the "1000" subscription, whose name and avatar are set empty above.
        if (TextUtils.isEmpty(chatMsg.getName()) || TextUtils.isEmpty(chatMsg.getHeadUrl())) {
            String key = "Msg_Chat_List_Empty";
            String params = "{\"ChatMsg\":\"" + chatMsg.toString() + "\",\"ChatRecord\":\"" + chatRecord.toString() + "\"}";
            MsgTrackerUtils.trackerMsgCom(key, params);
        }
        // 消息状态重置
        chatMsg.setIsDelete(0);
        // These resets run before the isBase check. A parked temp session therefore also carries
        // isDelete 0, this record's msgId as lastMsgId, and the computed @ flags.
        chatMsg.setLastMsgId(chatRecord.msgId);
        chatMsg.setIsAtAll(isAtAll ? 1 : 0);
        chatMsg.setIsAtMe(isAtMe ? 1 : 0);
        // Unresolved peer: the session is parked in the temp store and callers receive null, so
        // they must handle a null result.
        if (!isBase) {
            MsgRealmManager.Companion.get().saveTempMsg(chatMsg);
            return null;
        }
        // Resolved peer: a temp entry parked earlier for this key adds its unread count and is
        // then deleted, so it is merged only once. For example, 2 stored plus 3 parked gives 5. If
        // both are 0, setUnReadNum clears the @ flags that were just set.
        ChatMsgTemp chatMsgTemp = MsgRealmManager.Companion.get().queryTempMsg(uniqueId);
        if (chatMsgTemp != null) {
            chatMsg.setUnReadNum(chatMsg.getUnReadNum() + chatMsgTemp.getUnReadNum());
            LogUtils.i("ChatMsg",
                    "消息转会话列表 - 本地存在，清空临时数据 " + " delete temp " + chatMsg.getName() + " " + chatMsg.getUnReadNum() + " "
                            + chatMsg.getContent());
            MsgRealmManager.Companion.get().deleteTempMsg(uniqueId);
        }
        return chatMsg;
    }

    /**
     * Builds a detached preview object from a record without reading the stored session or the
     * temp store. Only content, sourceType, msgType, name and tagName are set. Direct chats get
     * the sender's name. Groups keep name empty and put the sender in tagName, with the same type
     * exclusions as above. Any other source type gets neither.
     */
    public static ChatMsg getTramToMsgChat(ChatRecord chatRecord) {
        ChatMsg chatMsg;
        String name = ""; //昵称
        String tagName = ""; //消息提示
        User senduser = UserDBHelper.me().getUSer(chatRecord.getSendId() + "");
        switch (chatRecord.getSourceType()) {
            case 0:
                if (senduser != null) {
                    name = GlobalUtils.buildName(senduser);
                }
                break;
            case 1:
                if (senduser != null) {
                    // 系统提示处理
                    if (chatRecord.getMsgType() != 22 && chatRecord.getMsgType() != 20
                            && chatRecord.getMsgType() != 6) {
                        tagName = GlobalUtils.buildName(senduser);
                    }
                }
                break;
        }
        chatMsg = new ChatMsg();
        chatMsg.setContent(chatRecord.getMsg());
        chatMsg.setSourceType(chatRecord.getSourceType());
        chatMsg.setMsgType(chatRecord.getMsgType());
        chatMsg.setName(name);
        chatMsg.setTagName(tagName);
        return chatMsg;
    }

    /**
     * Returns a new list: pinned sessions first, then the rest, each part ordered newest time
     * first by insertion. Null or empty input gives an empty list, and the input list itself is
     * not modified.
     */
    public static List<ChatMsg> sortChatMsg(List<ChatMsg> chatList) {
        if (chatList == null || chatList.size() == 0) {
            return new ArrayList<ChatMsg>();
        } else {
            List<ChatMsg> ret = new ArrayList<ChatMsg>();
            List<ChatMsg> top = new ArrayList<ChatMsg>();
            List<ChatMsg> normal = new ArrayList<ChatMsg>();
            boolean isAdd = false;
            for (int i = 0; i < chatList.size(); i++) {
                isAdd = false;
                if (chatList.get(i).getIsTop() == ChatMsg.MSG_TOP) {
                    for (int j = 0; j < top.size(); j++) {
                        // A new item goes in front of the first element whose time is not greater
                        // than its own, so on equal times the later input item comes first. For
                        // example, input times 5a, 9, 5b come out as 9, 5b, 5a.
                        if (chatList.get(i).getTime() >= top.get(j).getTime()) {
                            top.add(j, chatList.get(i));
                            isAdd = true;
                            break;
                        }
                    }
                    if (!isAdd) {
                        top.add(chatList.get(i));
                    }
                } else {
                    for (int j = 0; j < normal.size(); j++) {
                        if (chatList.get(i).getTime() >= normal.get(j).getTime()) {
                            normal.add(j, chatList.get(i));
                            isAdd = true;
                            break;
                        }
                    }
                    if (!isAdd) {
                        normal.add(chatList.get(i));
                    }

                }
            }
            // Pinned items are ordered by time like the rest; isTopTime plays no part here.
            ret.addAll(top);
            ret.addAll(normal);
            return ret;
        }
    }


    /**
     * 消息快照
     */
    public static ChatMsg snapshot2ChatMsg(ImProto.ChatListItem item) {
        // Merges one server list item into the local session. Types 1, 2 and 3 pick a user, group
        // or subscription lookup; the stored session is reused if present, and the item's fields
        // overwrite it. As in the ChatRecord builder, an unresolved peer is parked in the temp
        // store and null is returned.
        long id = item.getId(); // 用户/组id
        int type = item.getType(); // 会话类型
        int opt = item.getOpt(); // 操作类型
        int count = item.getCount(); // 消息数量
        String pre = item.getPre(); // 前缀
        String content = item.getContent(); // 内容

        boolean isBase = true;  // 会话基础信息是否全
        String sendId = id + ""; // 会话对象ID
        String headUrl = ""; //头像
        String name = ""; //昵称

        // For example, type 2 (group) gives sourceType 1. A type outside 1 to 3 skips the switch,
        // keeps isBase true and still gets type minus one.
        int sType = type - 1;
        switch (type) {
            case 1:
                User mUser = UserDBHelper.me().getUSer(id + "");
                if (mUser != null) {
                    name = GlobalUtils.buildName(mUser);
                    headUrl = mUser.getAvatar();
                } else {
                    isBase = false;
                }
                break;
            case 2:
                Group mGroup = GroupDBHelper.me().getDbBeanGroup(id + "");
                if (mGroup != null) {
                    name = mGroup.getName();
                    headUrl = mGroup.getAvatar();
                } else {
                    isBase = false;
                }
                break;
            case 3:
                SubscriptionInfo subscriptionInfo = WorkspaceManager.Companion.get().getSubscriptionInfo(id + "");
                sendId = id + "";
                if (subscriptionInfo != null) {
                    name = subscriptionInfo.getName();
                    headUrl = subscriptionInfo.getApUrl();
                } else if (!sendId.equals("1000")) {
                    isBase = false;
                }
                break;
        }

        String uniqueId = sendId + MeUtils.getId();
        ChatMsg mMsgChat = ChatMsgDBHelper.me().getMsgChatId(uniqueId);
        long time = item.getTimestamp() == 0 ? UtilsTime.getSystemTime() : item.getTimestamp();
        if (mMsgChat != null) {
            // A reused session keeps its stored flags, draft, message type and counts unless they
            // are overwritten below; only its id is cleared.
            mMsgChat.setId(null);
        } else {
            mMsgChat = new ChatMsg();
            mMsgChat.setMyId(MeUtils.getId() + "");
            // A new session starts with send status 1 and, from the no-arg constructor, zero
            // unread and all flags off.
            mMsgChat.setMsgSendStatus(1);
        }

        mMsgChat.setUniqueId(uniqueId);
        mMsgChat.setSourceType(sType);
        mMsgChat.setName(name);
        mMsgChat.setSendId(id + "");
        mMsgChat.setHeadUrl(headUrl);
        // A count of 65536 leaves the unread count as it was. Any other value, including 0,
        // replaces it, and 0 also clears the @ flags through setUnReadNum.
        if (count != 65536) {
            mMsgChat.setUnReadNum(count);
        }
        mMsgChat.setTime(time);
        // An empty prefix or content keeps the previous tagName and content, so a snapshot without
        // text does not blank an existing preview.
        if (!TextUtils.isEmpty(pre)) {
            mMsgChat.setTagName(pre);
        }
        if (!TextUtils.isEmpty(content)) {
            mMsgChat.setContent(content);
        }

        // opt 1 and 2 pin and unpin; 3 and 5 mute and 4 unmutes. Other values change neither flag,
        // and isTopTime is never touched here.
        switch (opt) {
            case 1:
                mMsgChat.setIsTop(1);
                break;
            case 2:
                mMsgChat.setIsTop(0);
                break;
            case 3:
                mMsgChat.setIsDisturb(1);
                break;
            case 4:
                mMsgChat.setIsDisturb(0);
                break;
            case 5:
                mMsgChat.setIsDisturb(1);
                break;
        }

        if (!isBase) {
            MsgRealmManager.Companion.get().saveTempMsg(mMsgChat);
            return null;
        }

        // The same once-only merge of a parked unread count as in getBeanToMsgChat(ChatRecord). It
        // runs after the snapshot count is applied, so the parked count is added on top of it.
        ChatMsgTemp chatMsgTemp = MsgRealmManager.Companion.get().queryTempMsg(uniqueId);
        if (chatMsgTemp != null) {
            mMsgChat.setUnReadNum(mMsgChat.getUnReadNum() + chatMsgTemp.getUnReadNum());
            LogUtils.i("ChatMsg", "快照 - 本地存在，清空临时数据 " + " delete temp " + mMsgChat.getName() + " " + mMsgChat.getUnReadNum() + " "
                    + mMsgChat.getContent());
            MsgRealmManager.Companion.get().deleteTempMsg(uniqueId);
        }
        return mMsgChat;
    }


    /**
     * False for a null record; otherwise true only when the record's numeric sender equals the
     * current user's ID.
     */
    public boolean isMeSend(ChatRecord chatRecord) {
        long myId = MeUtils.getId();
        return chatRecord != null && chatRecord.getSendId() == myId;
    }

    /**
     * True only for non-null records of type 6 or 20; these are also among the types that get no
     * sender tag in group previews.
     */
    public boolean isLastNotifyMsg(ChatRecord chatRecord) {
        boolean isNotify = false;
        if (chatRecord != null && (chatRecord.getMsgType() == 6 || chatRecord.getMsgType() == 20)) {
            isNotify = true;
        }
        return isNotify;
    }

    /**
     * Fetches the record for lastMsgId. Returns true when that latest message was sent by the
     * current user or is of type 6 or 20. Returns false when the record is missing or came from
     * someone else.
     */
    public boolean isNeedUpdateUnreadCount() {
        ChatRecord dbMsgMsgId = ChatRecordDBHelper.me().getDbMsgMsgId(lastMsgId);
        if (isMeSend(dbMsgMsgId) || isLastNotifyMsg(dbMsgMsgId)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // getBeanToMsgChat(ChatRecord) also embeds this text in its tracking params when the name
        // or avatar is empty.
        return "ChatMsg{" +
                "id=" + id +
                ", uniqueId='" + uniqueId + '\'' +
                ", sourceType=" + sourceType +
                ", sendId='" + sendId + '\'' +
                ", myId='" + myId + '\'' +
                ", headUrl='" + headUrl + '\'' +
                ", name='" + name + '\'' +
                ", msgType=" + msgType +
                ", content='" + content + '\'' +
                ", time=" + time +
                ", unReadNum=" + unReadNum +
                ", msgSendStatus=" + msgSendStatus +
                ", isTop=" + isTop +
                ", isTopTime=" + isTopTime +
                ", isDisturb=" + isDisturb +
                ", isRemark=" + isRemark +
                ", isDelete=" + isDelete +
                ", tagName='" + tagName + '\'' +
                ", draft='" + draft + '\'' +
                ", msgId='" + msgId + '\'' +
                ", lastMsgId='" + lastMsgId + '\'' +
                ", isAtMe='" + isAtMe + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field. writeValue on the
        // boxed id lets a null id survive the round trip; all other fields use typed writes.
        dest.writeValue(this.id);
        dest.writeString(this.uniqueId);
        dest.writeInt(this.sourceType);
        dest.writeString(this.sendId);
        dest.writeString(this.myId);
        dest.writeString(this.headUrl);
        dest.writeString(this.name);
        dest.writeInt(this.msgType);
        dest.writeString(this.content);
        dest.writeLong(this.time);
        dest.writeInt(this.unReadNum);
        dest.writeInt(this.msgSendStatus);
        dest.writeInt(this.isTop);
        dest.writeLong(this.isTopTime);
        dest.writeInt(this.isDisturb);
        dest.writeInt(this.isRemark);
        dest.writeInt(this.isDelete);
        dest.writeString(this.tagName);
        dest.writeString(this.draft);
        dest.writeString(this.msgId);
        dest.writeString(this.lastMsgId);
        dest.writeInt(this.isAtMe);
        dest.writeInt(this.isAtAll);
    }

    public int getIsAtMe() {
        return isAtMe;
    }

    public void setIsAtMe(int atMe) {
        isAtMe = atMe;
    }

    public int getIsAtAll() {
        return isAtAll;
    }

    public void setIsAtAll(int atAll) {
        isAtAll = atAll;
    }

    /**
     * Clears both @ flags in memory and, for group sessions (sourceType 1), the stored tip for the
     * numeric sendId. A non-numeric sendId only prints the exception. Unlike setUnReadNum(0), it
     * leaves the unread count as it is.
     */
    public void resetTip() {
        isAtAll = 0;
        isAtMe = 0;
        if (sourceType == 1) {
            try {
                MsgRealmManager.get().clearChatTip(Long.parseLong(sendId));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    protected ChatMsg(Parcel in) {
        // Reads in exactly the order writeToParcel writes, so adding or moving a field means
        // changing both methods together.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.uniqueId = in.readString();
        this.sourceType = in.readInt();
        this.sendId = in.readString();
        this.myId = in.readString();
        this.headUrl = in.readString();
        this.name = in.readString();
        this.msgType = in.readInt();
        this.content = in.readString();
        this.time = in.readLong();
        this.unReadNum = in.readInt();
        this.msgSendStatus = in.readInt();
        this.isTop = in.readInt();
        this.isTopTime = in.readLong();
        this.isDisturb = in.readInt();
        this.isRemark = in.readInt();
        this.isDelete = in.readInt();
        this.tagName = in.readString();
        this.draft = in.readString();
        this.msgId = in.readString();
        this.lastMsgId = in.readString();
        this.isAtMe = in.readInt();
        this.isAtAll = in.readInt();
    }

    /**
     * Takes every stored field except msgId and lastMsgId, which stay null until set.
     */
    public ChatMsg(Long id, String uniqueId, int sourceType, String sendId, String myId,
                   String headUrl, String name, int msgType, String content, long time,
                   int unReadNum, int msgSendStatus, int isTop, long isTopTime, int isDisturb,
                   int isRemark, int isDelete, String tagName, String draft, int isAtMe, int isAtAll) {
        this.id = id;
        this.uniqueId = uniqueId;
        this.sourceType = sourceType;
        this.sendId = sendId;
        this.myId = myId;
        this.headUrl = headUrl;
        this.name = name;
        this.msgType = msgType;
        this.content = content;
        this.time = time;
        this.unReadNum = unReadNum;
        this.msgSendStatus = msgSendStatus;
        this.isTop = isTop;
        this.isTopTime = isTopTime;
        this.isDisturb = isDisturb;
        this.isRemark = isRemark;
        this.isDelete = isDelete;
        this.tagName = tagName;
        this.draft = draft;
        this.isAtMe = isAtMe;
        this.isAtAll = isAtAll;
    }

    /**
     * Required by Parcelable; it rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<ChatMsg> CREATOR = new Creator<ChatMsg>() {
        @Override
        public ChatMsg createFromParcel(Parcel source) {
            return new ChatMsg(source);
        }

        @Override
        public ChatMsg[] newArray(int size) {
            return new ChatMsg[size];
        }
    };

    /**
     * Used by the builders. All int fields start at 0, so a new session is unpinned, unmuted and
     * not deleted, with no @ flags until they are set.
     */
    public ChatMsg() {

    }
}
