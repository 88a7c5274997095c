/*
 * Holds one file message's data and carries it between screens as a Parcelable. dbMsgToFileBean
 * copies a stored ChatRecord into it. writeToParcel, the Parcel constructor and CREATOR rebuild it
 * on the receiving side, as when DownFile reads it from its intent. Plain fields with getters and
 * setters hold the id, names, size, remote url, local path, message id and time.
 */
package sun.recover.module.file;

import android.os.Parcel;
import android.os.Parcelable;

import sun.recover.im.dblib.entity.ChatRecord;

public class FileBean implements Parcelable {
    long id;
    String icon;//头像
    String name;//名称

    public static FileBean dbMsgToFileBean(ChatRecord bean) {
        FileBean fileBean = new FileBean();
        //来源类型为1时取群组id
        if (bean.getSourceType() == 1) {
            fileBean.setId(bean.getTeamId());
        } else {
            fileBean.setId(bean.getReceiId());
        }
        fileBean.setMsgId(bean.getMsgId());
        // The size comes from the record's mediaTime and the file name from the message text,
        // which is where file records keep them.
        fileBean.setSize(bean.getMediaTime());
        fileBean.setFileName(bean.getMsg());
        fileBean.setFileUrl(bean.getSourceUrl());
        fileBean.setFileLocal(bean.getLocalUrl());
        fileBean.setTime(bean.getTime());
        return fileBean;
    }

    String msgId;
    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFileLocal() {
        return fileLocal;
    }

    public void setFileLocal(String fileLocal) {
        this.fileLocal = fileLocal;
    }

    String fileLocal;//文件本地文件

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    String fileUrl;//文件url

    public FileBean() {

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    String fileName;//文件名称
    long size;//文件大小

    long time;//时间

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        // Returning 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in FileBean(Parcel): id, icon, name, fileName,
        // size, fileUrl, fileLocal, msgId, time. Adding a field in one place but not the other
        // shifts every later value when it is read back.
        dest.writeLong(id);
        dest.writeString(icon);
        dest.writeString(name);
        dest.writeString(fileName);
        dest.writeLong(size);
        dest.writeString(fileUrl);
        dest.writeString(fileLocal);
        dest.writeString(msgId);
        dest.writeLong(time);
    }

    protected FileBean(Parcel in) {
        id = in.readLong();
        icon = in.readString();
        name = in.readString();
        fileName = in.readString();
        size = in.readLong();
        fileUrl=in.readString();
        fileLocal=in.readString();
        msgId=in.readString();
        time = in.readLong();
    }

    /**
     * Android uses this static CREATOR to rebuild the bean from a parcel, for example in
     * getParcelableExtra in DownFile.
     */
    public static final Parcelable.Creator<FileBean> CREATOR = new Parcelable.Creator<FileBean>() {
        @Override
        public FileBean createFromParcel(Parcel in) {
            return new FileBean(in);
        }

        @Override
        public FileBean[] newArray(int size) {
            return new FileBean[size];
        }
    };
}
