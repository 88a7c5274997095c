/*
 * Holds one conversation entry for a home message list: name, last message text and id, sender
 * name and icon, type, chat type, time, unread count, and flags for pinned, read, do-not-disturb
 * and isHasMe. It is Parcelable, so it can be passed in Intents and Bundles. writeToParcel and the
 * Parcel constructor must keep the same field order. Equality compares only name, so two entries
 * with the same name count as the same conversation.
 */
package sun.recover.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeMsg implements Parcelable {
    String name;
    String msgId;
    String msg;
    String fromName;
    String fromIcon;
    /**
     * Kept as an int rather than a boolean, and written and read as an int in the parcel.
     */
    int isMe;
    String type;
    int chatType;
    long time;
    int msgUnRead;
    boolean isStick;
    boolean isRead;
    boolean noDisturb;
    String chatRoomName;
    //是否有我的信息
    boolean isHasMe = false;

    public boolean isHasMe() {
        return isHasMe;
    }

    public void setHasMe(boolean hasMe) {
        isHasMe = hasMe;
    }

    public String getChatRoomName() {
        return chatRoomName;
    }

    public void setChatRoomName(String chatRoomName) {
        this.chatRoomName = chatRoomName;
    }

    public String getFromIcon() {
        return fromIcon;
    }

    public void setFromIcon(String fromIcon) {
        this.fromIcon = fromIcon;
    }

    public int getIsMe() {
        return isMe;
    }

    public void setIsMe(int isMe) {
        this.isMe = isMe;
    }

    public HomeMsg() {
    }

    @Override
    public boolean equals(Object obj) {
        // obj must be a HomeMsg and this name non-null; otherwise the cast or the equals call
        // throws.
        if (name.equals(((HomeMsg) obj).name)) {
            return true;
        }
        return false;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }



    public int getMsgUnRead() {
        return msgUnRead;
    }

    /**
     * Setting the unread count to zero also clears isHasMe; any non-zero count leaves that flag as
     * it is.
     */
    public void setMsgUnRead(int msgUnRead) {
        if (msgUnRead == 0) {
            isHasMe=false;
        }
        this.msgUnRead = msgUnRead;
    }

    /**
     * Adds one to the unread count and leaves isHasMe untouched.
     */
    public void setMsgUnReadadd() {
        this.msgUnRead++;
    }

    public boolean isStick() {
        return isStick;
    }

    public void setStick(boolean stick) {
        isStick = stick;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    @Override
    public String toString() {
        // chatRoomName and isHasMe are not part of this text.
        return "RxMsg{" +
                "name='" + name + '\'' +
                ", msgId='" + msgId + '\'' +
                ", msg='" + msg + '\'' +
                ", fromName='" + fromName + '\'' +
                ", fromIcon='" + fromIcon + '\'' +
                ", isMe=" + isMe +
                ", type='" + type + '\'' +
                ", chatType=" + chatType +
                ", time=" + time +
                ", msgUnRead=" + msgUnRead +
                ", isStick=" + isStick +
                ", isRead=" + isRead +
                ", noDisturb=" + noDisturb +
                '}';
    }

    public boolean isNoDisturb() {
        return noDisturb;
    }

    public void setNoDisturb(boolean noDisturb) {
        this.noDisturb = noDisturb;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.msgId);
        dest.writeString(this.msg);
        dest.writeString(this.type);
        dest.writeLong(this.time);
        dest.writeInt(this.msgUnRead);
        dest.writeByte(this.isStick ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRead ? (byte) 1 : (byte) 0);
        dest.writeInt(this.chatType);
        dest.writeInt(this.isMe);
        dest.writeByte(this.noDisturb ? (byte) 1 : (byte) 0);
        dest.writeString(this.fromName);
        dest.writeString(this.fromIcon);
        dest.writeString(this.chatRoomName);
        dest.writeByte(this.isHasMe ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, and any non-zero byte becomes
     * true. A new field must be appended in both places, or every later field shifts and reads the
     * wrong value.
     */
    protected HomeMsg(Parcel in) {
        this.name = in.readString();
        this.msgId = in.readString();
        this.msg = in.readString();
        this.type = in.readString();
        this.time = in.readLong();
        this.msgUnRead = in.readInt();
        this.isStick = in.readByte() != 0;
        this.isRead = in.readByte() != 0;
        this.chatType = in.readInt();
        this.isMe = in.readInt();
        this.noDisturb = in.readByte() != 0;
        this.fromName = in.readString();
        this.fromIcon = in.readString();
        this.chatRoomName = in.readString();
        this.isHasMe = in.readByte() != 0;
    }

    /**
     * Used by Parcel and Bundle to rebuild single HomeMsg instances and arrays of them.
     */
    public static final Creator<HomeMsg> CREATOR = new Creator<HomeMsg>() {
        @Override
        public HomeMsg createFromParcel(Parcel source) {
            return new HomeMsg(source);
        }

        @Override
        public HomeMsg[] newArray(int size) {
            return new HomeMsg[size];
        }
    };
}
