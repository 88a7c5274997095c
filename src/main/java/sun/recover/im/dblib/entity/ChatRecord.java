/*
 * Chat message entity that holds one sent or received message: its ids, text, media paths, status
 * flags and list display state. It moves between Android components as a Parcelable. Identity is
 * the message id alone, which equals and hashCode both use, so collections treat records with the
 * same id as one message. The static helpers pick a usable media path by falling back across the
 * source, thumbnail and local paths. refreshMsg pushes a status change to the database, then an
 * optional list callback, then an update event, in that order.
 */
package sun.recover.im.dblib.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import sun.recover.bean.EventBean;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.dblib.ChatRecordDBHelper;

/**
 * Every field is a primitive or an immutable String, so a clone shares no mutable state with the
 * original and either copy can be changed freely.
 */
public class ChatRecord implements Parcelable, Cloneable {
    /**
     * Values for the type field: TX marks a message this user sent, RX one this user received.
     */
    public static final int TX = 0; // 发送
    public static final int RX = 1; // 接收

    /**
     * Values for sourceType; the set as written is 0, 1, 2 and 4, and no constant uses 3.
     */
    public static final int SOURCE_USER = 0;   // 来源正常用户
    public static final int SOURCE_GROUP = 1;   // 来源群消息
    public static final int SOURCE_APP = 2;   // 来源 应用  签到之类的
    public static final int SOURCE_SERVICE = 4;   // 来源 IM 客服

    /**
     * 消息id
     */
    String msgId;
    /**
     * 用于标记该条消息是用户还是群组
     */
    String flag;

    /**
     * msg 的接收或者发送
     */
    // 0发送   1接收
    int type;

    /**
     * 群聊情况 为群id
     * 我和某一个人之间的聊天id，为对方的id如果是群则为群id
     */
    long teamId;
    /**
     * 对方个人id
     */
    long receiId;
    /**
     * 我自己的id
     */
    long sendId;
    /**
     * 消息的内容
     */
    String msg;
    /**
     * 消息时间
     */
    long time;
    /**
     * 消息类型，语音，图片，文本
     */
    int msgType;
    /**
     * 消息状态
     */
    int msgStatus;
    /**
     * 缩略图
     */
    String thumUrl;
    /**
     * 原图
     */
    String localUrl;
    /**
     * 本地缓存视频
     */
    String localVideo;
    /**
     * 原始链接 （语音 图片）
     */
    String sourceUrl;

    /**
     * 媒体资源的md5值
     */
    String md5Value;

    int msgStandy;
    /**
     * Media时间长短
     */
    long mediaTime;

    /**
     * 消息来源，见 SOURCE_* 常量
     */
    int sourceType;

    /**
     * 其他消息
     */
    String otherMsg;

    /**
     * 是否已读
     */
    int voiceRead;

    /**
     * 聊天类型
     */
    int chatType;

    /**
     * 消息进行状态
     */
    int msgSendStatus;

    /**
     * List selection state. Neither this, isChecked nor progress is written to or read from the
     * parcel, so a record rebuilt from a Parcel always has false, false and 0 here.
     */
    boolean isShowCheckBox;

    boolean isChecked;
    String extendMsg;

    //下载id
    long downloadId;

    //下载进度
    int progress;
    int isSnapchat;
    int liveTime;
    int transitType;
    int isRead;
    /**
     * Starts at 1 for records built by either the no-arg or the long constructor, since neither
     * assigns it; the Parcel constructor overwrites it with the parceled value.
     */
    int tipType=1;
    String tipIds;

    /**
     * Returns a field-by-field copy through Object.clone; because the class implements Cloneable
     * the exception is not raised here, though callers must still handle it as declared.
     */
    public ChatRecord clone() throws CloneNotSupportedException {
        return (ChatRecord) super.clone();
    }

    public String getExtendMsg() {
        return extendMsg;
    }

    public void setExtendMsg(String extendMsg) {
        this.extendMsg = extendMsg;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, msgId first and tipIds last.
     * Adding, removing or reordering a field on one side only shifts every later read and corrupts
     * the rebuilt record.
     */
    protected ChatRecord(Parcel in) {
        msgId = in.readString();
        flag = in.readString();
        type = in.readInt();
        sendId = in.readLong();
        receiId = in.readLong();
        teamId = in.readLong();
        msg = in.readString();
        time = in.readLong();
        msgType = in.readInt();
        msgStatus = in.readInt();
        thumUrl = in.readString();
        localUrl = in.readString();
        localVideo = in.readString();
        sourceUrl = in.readString();
        md5Value = in.readString();
        msgStandy = in.readInt();
        mediaTime = in.readLong();
        sourceType = in.readInt();
        otherMsg = in.readString();
        voiceRead = in.readInt();
        chatType = in.readInt();
        msgSendStatus = in.readInt();
        extendMsg = in.readString();
        downloadId = in.readLong();
        isSnapchat = in.readInt();
        liveTime = in.readInt();
        transitType = in.readInt();
        isRead = in.readInt();
        tipType = in.readInt();
        tipIds = in.readString();
    }


    /**
     * Leaves strings null, numbers and flags at zero or false, and tipType at 1.
     */
    public ChatRecord() {
    }

    /**
     * Sets every parceled field except tipType and tipIds, so tipType stays 1 and tipIds null. The
     * id arguments come as sendId, receiId, teamId, matching the parcel order rather than the
     * order the fields are declared.
     */
    public ChatRecord(String msgId, String flag, int type, long sendId, long receiId,
                      long teamId, String msg, long time, int msgType, int msgStatus, String thumUrl,
                      String localUrl, String localVideo, String sourceUrl, String md5Value, int msgStandy,
                      long mediaTime, int sourceType, String otherMsg, int voiceRead,
                      int chatType, int msgSendStatus,String extendMsg,long downloadId,int isSnapchat,
                      int liveTime,int transitType,int isRead) {
        this.msgId = msgId;
        this.flag = flag;
        this.type = type;
        this.sendId = sendId;
        this.receiId = receiId;
        this.teamId = teamId;
        this.msg = msg;
        this.time = time;
        this.msgType = msgType;
        this.msgStatus = msgStatus;
        this.thumUrl = thumUrl;
        this.localUrl = localUrl;
        this.localVideo = localVideo;
        this.sourceUrl = sourceUrl;
        this.md5Value = md5Value;
        this.msgStandy = msgStandy;
        this.mediaTime = mediaTime;
        this.sourceType = sourceType;
        this.otherMsg = otherMsg;
        this.voiceRead = voiceRead;
        this.chatType = chatType;
        this.msgSendStatus = msgSendStatus;
        this.extendMsg=extendMsg;
        this.downloadId=downloadId;
        this.isSnapchat=isSnapchat;
        this.liveTime=liveTime;
        this.transitType=transitType;
        this.isRead=isRead;
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the Parcel constructor, and newArray
     * returns an array of nulls of the requested size.
     */
    public static final Creator<ChatRecord> CREATOR = new Creator<ChatRecord>() {
        @Override
        public ChatRecord createFromParcel(Parcel in) {
            return new ChatRecord(in);
        }

        @Override
        public ChatRecord[] newArray(int size) {
            return new ChatRecord[size];
        }
    };


    /**
     * No file descriptors are written into the parcel, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used. Null strings are allowed, since Parcel.writeString accepts
     * null and readString gives it back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(flag);
        dest.writeInt(type);
        dest.writeLong(sendId);
        dest.writeLong(receiId);
        dest.writeLong(teamId);
        dest.writeString(msg);
        dest.writeLong(time);
        dest.writeInt(msgType);
        dest.writeInt(msgStatus);
        dest.writeString(thumUrl);
        dest.writeString(localUrl);
        dest.writeString(localVideo);
        dest.writeString(sourceUrl);
        dest.writeString(md5Value);
        dest.writeInt(msgStandy);
        dest.writeLong(mediaTime);
        dest.writeInt(sourceType);
        dest.writeString(otherMsg);
        dest.writeInt(voiceRead);
        dest.writeInt(chatType);
        dest.writeInt(msgSendStatus);
        dest.writeString(extendMsg);
        dest.writeLong(downloadId);
        dest.writeInt(isSnapchat);
        dest.writeInt(liveTime);
        dest.writeInt(transitType);
        dest.writeInt(isRead);
        dest.writeInt(tipType);
        dest.writeString(tipIds);
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSendId() {
        return sendId;
    }

    public void setSendId(long sendId) {
        this.sendId = sendId;
    }

    public long getReceiId() {
        return receiId;
    }

    public void setReceiId(long receiId) {
        this.receiId = receiId;
    }

    public long getTeamId() {
        return teamId;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getThumUrl() {
        return thumUrl;
    }

    public void setThumUrl(String thumUrl) {
        this.thumUrl = thumUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalVideo() {
        return localVideo;
    }

    public void setLocalVideo(String localVideo) {
        this.localVideo = localVideo;
    }

    /**
     * Maps a null source URL to an empty string, so this getter never returns null while the other
     * path getters still can. For example, after setSourceUrl(null) this returns "".
     */
    public String getSourceUrl() {
        if(sourceUrl==null)return "";
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getMd5Value() {
        return md5Value;
    }

    public void setMd5Value(String md5Value) {
        this.md5Value = md5Value;
    }

    public int getMsgStandy() {
        return msgStandy;
    }

    public void setMsgStandy(int msgStandy) {
        this.msgStandy = msgStandy;
    }

    public long getMediaTime() {
        return mediaTime;
    }

    /**
     * Formats the duration as a whole number followed by a double-quote mark; for example,
     * mediaTime 12 gives 12". The long is narrowed to int before formatting.
     */
    public String getMediaTimeStr() {
        return String.format("%d\"", (int) getMediaTime());
    }

    public void setMediaTime(long mediaTime) {
        this.mediaTime = mediaTime;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getSourceType() {
        return sourceType;
    }


    public String getOtherMsg() {
        return otherMsg;
    }

    public void setOtherMsg(String otherMsg) {
        this.otherMsg = otherMsg;
    }

    public int getVoiceRead() {
        return voiceRead;
    }

    public void setVoiceRead(int voiceRead) {
        this.voiceRead = voiceRead;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getMsgSendStatus() {
        return msgSendStatus;
    }

    public void setMsgSendStatus(int msgSendStatus) {
        this.msgSendStatus = msgSendStatus;
    }

    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        isShowCheckBox = showCheckBox;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getIsSnapchat() {
        return isSnapchat;
    }

    public void setIsSnapchat(int isSnapchat) {
        this.isSnapchat = isSnapchat;
    }

    public int getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(int liveTime) {
        this.liveTime = liveTime;
    }

    public int getTransitType() {
        return transitType;
    }

    public void setTransitType(int transitType) {
        this.transitType = transitType;
    }

    public void setTipType(int tipType) {
        this.tipType = tipType;
    }

    public int getTipType() {
        return tipType;
    }

    public String getTipIds() {
        return tipIds;
    }

    public void setTipIds(String tipIds) {
        this.tipIds = tipIds;
    }

    /**
     * Equality rests only on msgId, and every other field is ignored: two copies of one message
     * with different send status are equal. TextUtils.equals is true when both ids are null, so
     * two records without an id also compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof ChatRecord))return false;
        ChatRecord bean=((ChatRecord)(obj));
        if(TextUtils.equals(bean.getMsgId(), getMsgId()))return true;
        return false;
    }

    /**
     * Kept consistent with equals: equal msgIds give equal hashes, and every record with a null id
     * hashes to 0.
     */
    @Override
    public int hashCode() {
        return msgId == null ? 0 : msgId.hashCode();
    }

    /**
     * Lists most fields for logging, including the check box and progress state that parceling
     * drops.
     */
    @Override
    public String toString() {
        return "ChatRecord{" +
                "msgId='" + msgId + '\'' +
                ", flag='" + flag + '\'' +
                ", type=" + type +
                ", sendId=" + sendId +
                ", receiId=" + receiId +
                ", teamId=" + teamId +
                ", msg='" + msg + '\'' +
                ", time=" + time +
                ", msgType=" + msgType +
                ", msgStatus=" + msgStatus +
                ", thumUrl='" + thumUrl + '\'' +
                ", localUrl='" + localUrl + '\'' +
                ", localVideo='" + localVideo + '\'' +
                ", sourceUrl='" + sourceUrl + '\'' +
                ", md5Value='" + md5Value + '\'' +
                ", msgStandy=" + msgStandy +
                ", mediaTime=" + mediaTime +
                ", sourceType=" + sourceType +
                ", otherMsg='" + otherMsg + '\'' +
                ", voiceRead=" + voiceRead +
                ", chatType=" + chatType +
                ", msgSendStatus=" + msgSendStatus +
                ", extendMsg='" + extendMsg + '\'' +
                ", downloadId=" + downloadId +
                ", isSnapchat=" + isSnapchat +
                ", liveTime=" + liveTime +
                ", transitType=" + transitType +
                ", isShowCheckBox=" + isShowCheckBox +
                ", isChecked=" + isChecked +
                ", progress=" + progress +
                '}';
    }

    /**
     * Sets msgSendStatus to 0 on the passed object before the database write, so the stored row,
     * the redrawn list and the event all see the same status. When refreshCall is null only the
     * database and the event receive the change. msg must not be null, since its setter runs
     * first.
     */
    public static void refreshMsg(ChatRecord msg, USerChatAct.RefreshCall refreshCall) {
        msg.setMsgSendStatus(0);
        ChatRecordDBHelper.me().upDbMsg(msg);// 更新msg状态
        if (refreshCall != null) //刷新消息列表
            refreshCall.onRefresh(msg);
        // 更新
        ChatMsg bean2 = ChatMsg.getBeanToMsgChat(msg);
        // The event carries a ChatMsg built from this record, not the ChatRecord itself.
        EventBean.sendMessageUpdataEvent(bean2);
    }

    // 获取消息源地址
    public static String getSourceUrl(ChatRecord chatMsg) {
        // Fallback order is source, then thumbnail, then local path, else an empty string. For
        // example, with source "" and thumbnail "t.jpg" this returns "t.jpg" even when a local
        // path is set. The instance getter already maps a null source to "", so the first check
        // covers both null and empty. chatMsg must not be null.
        if (!TextUtils.isEmpty(chatMsg.getSourceUrl())) // 返回原图地址
            return chatMsg.getSourceUrl();
        else if (!TextUtils.isEmpty(chatMsg.getThumUrl()))
            return chatMsg.getThumUrl();
        else if (!TextUtils.isEmpty(chatMsg.getLocalUrl()))
            return chatMsg.getLocalUrl();
        return "";
    }

    // 获取消息缩略图地址
    public static String getThumbUrl(ChatRecord chatMsg) {
        // Returns the thumbnail path, or "" when it is null or empty; no other path is tried.
        if (!TextUtils.isEmpty(chatMsg.getThumUrl()))
            return chatMsg.getThumUrl();
        return "";
    }

    // 获取消息裁剪图地址
    public static String getLocalUrl(ChatRecord chatMsg) {
        // Uses the reverse preference of getSourceUrl: local path, then thumbnail, then source.
        // For example, with local "l.jpg" and source "s.jpg" this returns "l.jpg".
        if (!TextUtils.isEmpty(chatMsg.getLocalUrl())) // 返回原图地址
            return chatMsg.getLocalUrl();
        else if (!TextUtils.isEmpty(chatMsg.getThumUrl()))
            return chatMsg.getThumUrl();
        else if (!TextUtils.isEmpty(chatMsg.getSourceUrl()))
            return chatMsg.getSourceUrl();
        return "";
    }

    // 获取本地视频地址
    public static String getLocalPlayUrl(ChatRecord chatMsg) {
        // Tries only the thumbnail and then the local path, so a record that has just a source URL
        // yields "".
        if (!TextUtils.isEmpty(chatMsg.getThumUrl()))
            return chatMsg.getThumUrl();
        else if(!TextUtils.isEmpty(chatMsg.getLocalUrl()))
            return chatMsg.getLocalUrl();
        return "";
    }

    /**
     * Parceled between transitType and tipType, and kept separate from voiceRead.
     */
    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
