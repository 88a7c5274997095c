/*
 * A Parcelable result of a chat record search for one conversation: its match count, the people in
 * it, display fields and the matching records, so it can travel in an Intent or Bundle. The parcel
 * constructor and writeToParcel must read and write the same fields in the same order and types.
 * CREATOR rebuilds the object, and recordList travels as a typed list through ChatRecord.CREATOR.
 */
package sun.recover.im.act.search;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;
import sun.recover.im.dblib.entity.ChatRecord;

/**
 * One conversation of a chat record search: how many of its messages match, who it is with, and
 * the matching records.
 */
public class RecordMsgBean implements Parcelable {

    int count; // 命中的消息数
    int sourceType; // 0 个人，1 群组
    long sendId;
    long receiId;
    long teamId;
    String msgId; // 只有一条时定位用
    String name; // 会话名称
    String icon; // 会话头像
    String flag; // 会话标识 FLAG
    String msg; // 显示的内容
    long time;

    public RecordMsgBean() {
    }


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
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

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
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

    /**
     * This field is declared after the accessors but is written last to the parcel, which matches
     * where the parcel constructor reads it.
     */
    List<ChatRecord> recordList; // 命中的消息

    public List<ChatRecord> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<ChatRecord> recordList) {
        this.recordList = recordList;
    }

    protected RecordMsgBean(Parcel in) {
        count = in.readInt();
        sourceType = in.readInt();
        sendId = in.readLong();
        receiId = in.readLong();
        teamId = in.readLong();
        msgId = in.readString();
        name = in.readString();
        icon = in.readString();
        flag = in.readString();
        msg = in.readString();
        time = in.readLong();
        // createTypedArrayList returns null when writeTypedList was given null, so a null
        // recordList stays null after the round trip.
        recordList = in.createTypedArrayList(ChatRecord.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order and these types must match the parcel constructor. Swapping two writes of the
        // same type would silently exchange their values, and a type mismatch would misread every
        // field after it.
        dest.writeInt(count);
        dest.writeInt(sourceType);
        dest.writeLong(sendId);
        dest.writeLong(receiId);
        dest.writeLong(teamId);
        dest.writeString(msgId);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(flag);
        dest.writeString(msg);
        dest.writeLong(time);
        dest.writeTypedList(recordList);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<RecordMsgBean> CREATOR = new Creator<RecordMsgBean>() {
        @Override
        public RecordMsgBean createFromParcel(Parcel in) {
            return new RecordMsgBean(in);
        }

        @Override
        public RecordMsgBean[] newArray(int size) {
            // newArray only allocates the array, and its slots stay null.
            return new RecordMsgBean[size];
        }
    };
}
