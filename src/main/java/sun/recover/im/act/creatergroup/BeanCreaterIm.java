/*
 * Carries an operation code, a room id and a mode value between Android components as a
 * Parcelable. The parcel constructor reads the fields in exactly the order writeToParcel writes
 * them (int, string, int), so the two must change together.
 */
package sun.recover.im.act.creatergroup;

import android.os.Parcel;
import android.os.Parcelable;

public class BeanCreaterIm implements Parcelable {
    public static final int MODE_USER = 0x01;
    public static final int MODE_GROUP = 0x10;
    public static final int MODE_DEVICE = 0x100;
    public static final int MODE_SIMPLE = 0x1000;
    public static final int MODE_TESTER = 0x1111111;
    int operation;
    String roomId;
    /**
     * Defaults to 0, which matches none of the MODE_ constants.
     */
    int mode = 0;

    public BeanCreaterIm() {
    }

    protected BeanCreaterIm(Parcel in) {
        operation = in.readInt();
        roomId = in.readString();
        mode = in.readInt();
    }

    public static final Creator<BeanCreaterIm> CREATOR = new Creator<BeanCreaterIm>() {
        @Override
        public BeanCreaterIm createFromParcel(Parcel in) {
            return new BeanCreaterIm(in);
        }

        @Override
        public BeanCreaterIm[] newArray(int size) {
            return new BeanCreaterIm[size];
        }
    };

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(operation);
        dest.writeString(roomId);
        dest.writeInt(mode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "BeanCreaterIm{" +
                "operation=" + operation +
                ", roomId='" + roomId + '\'' +
                '}';
    }
}
