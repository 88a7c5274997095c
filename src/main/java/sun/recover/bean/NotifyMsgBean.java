/*
 * Bundles a notification's type codes, message id, chat record and notify payload so it can pass
 * between Android components as a Parcelable.
 */
package sun.recover.bean;

import android.os.Parcel;
import android.os.Parcelable;

import sun.recover.im.chat.notifybean.NotifyBean;
import sun.recover.im.dblib.entity.ChatRecord;

public class NotifyMsgBean implements Parcelable {
    int type;
    NotifyBean notifyBean;
    ChatRecord chatRecord;
    long notifyType;
    String msgId;

    public int getType() {
        return type;
    }

    public NotifyMsgBean() {
    }

    public long getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(long notifyType) {
        this.notifyType = notifyType;
    }

    public void setType(int type) {
        this.type = type;
    }



    public ChatRecord getChatRecord() {
        return chatRecord;
    }

    public void setChatRecord(ChatRecord chatRecord) {
        this.chatRecord = chatRecord;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: type, notifyType, msgId,
     * chatRecord, notifyBean. Changing either side alone would shift every later field.
     */
    protected NotifyMsgBean(Parcel in) {
        type = in.readInt();
        notifyType = in.readLong();
        msgId = in.readString();
        chatRecord = in.readParcelable(ChatRecord.class.getClassLoader());
        notifyBean = in.readParcelable(NotifyMsgBean.class.getClassLoader());

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(notifyType);
        dest.writeString(msgId);
        // Both nested objects are written with their class name, so each must itself be
        // Parcelable; either may be null and then reads back as null.
        dest.writeParcelable(chatRecord,flags);
        dest.writeParcelable(notifyBean,flags);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel. newArray only allocates, leaving every
     * slot null.
     */
    public static final Creator<NotifyMsgBean> CREATOR = new Creator<NotifyMsgBean>() {
        @Override
        public NotifyMsgBean createFromParcel(Parcel in) {
            return new NotifyMsgBean(in);
        }

        @Override
        public NotifyMsgBean[] newArray(int size) {
            return new NotifyMsgBean[size];
        }
    };

    public NotifyBean getNotifyBean() {
        return notifyBean;
    }

    public void setNotifyBean(NotifyBean notifyBean) {
        this.notifyBean = notifyBean;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
