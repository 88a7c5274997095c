/*
 * Carries one photo or video of the media picker, filled through setters and passed between
 * screens as a Parcelable. The parcel layout is thirteen values in field order: strings, ints and
 * longs written as such, and checked written as a single byte. The parcel constructor and
 * writeToParcel must list the fields identically, since Parcel has no field names and one
 * misplaced read shifts every later value. Several fields have a setter but no getter here, so
 * within this class they only travel through the parcel.
 */
package sun.recover.im.chat.choose;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A local photo (flag 0) or video (flag 1) offered by the media picker: its title, file and size,
 * the file's modification time (time, ms as text), the video's length (vTime in ms and videoTime
 * as "HH:mm:ss"), the picker's own numbering and whether it is checked.
 */
public class Material implements Parcelable {
    private String title;
    private String time;
    private int vTime;
    private String logo;
    private String filePath;
    private int fileType;
    private long fileId;
    private long uploadedSize;
    private String timeStamps;
    private String videoTime;
    private long fileSize;
    private int flag;
    /**
     * The picker's selection state. isCheck, setCheck and setChecked all read or write this one
     * field.
     */
    private boolean checked;

    public Material() {
    }

    /**
     * Reads the values in the written order. checked comes back from one byte, where any non-zero
     * value means true.
     */
    protected Material(Parcel in) {
        title = in.readString();
        time = in.readString();
        vTime = in.readInt();
        logo = in.readString();
        filePath = in.readString();
        fileType = in.readInt();
        fileId = in.readLong();
        uploadedSize = in.readLong();
        timeStamps = in.readString();
        videoTime = in.readString();
        fileSize = in.readLong();
        flag = in.readInt();
        checked = in.readByte() != 0;
    }

    /**
     * Android uses this creator to rebuild Material objects, singly or as arrays, from a parcel.
     */
    public static final Creator<Material> CREATOR = new Creator<Material>() {
        @Override
        public Material createFromParcel(Parcel in) {
            return new Material(in);
        }

        @Override
        public Material[] newArray(int size) {
            return new Material[size];
        }
    };

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setvTime(int vTime) {
        this.vTime = vTime;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setUploadedSize(long uploadedSize) {
        this.uploadedSize = uploadedSize;
    }

    public void setTimeStamps(String timeStamps) {
        this.timeStamps = timeStamps;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * The getter name differs from the field; it still returns checked.
     */
    public boolean isCheck() {
        return checked;
    }

    /**
     * Same effect as setChecked; both store the flag in checked.
     */
    public void setCheck(boolean check) {
        this.checked = check;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the thirteen values in declaration order; the parcel constructor reads them in the
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(time);
        dest.writeInt(vTime);
        dest.writeString(logo);
        dest.writeString(filePath);
        dest.writeInt(fileType);
        dest.writeLong(fileId);
        dest.writeLong(uploadedSize);
        dest.writeString(timeStamps);
        dest.writeString(videoTime);
        dest.writeLong(fileSize);
        dest.writeInt(flag);
        // Parcel has no boolean write at older API levels, so the flag goes as 1 or 0 and reads
        // back through the != 0 test.
        dest.writeByte((byte) (checked ? 1 : 0));
    }
}
