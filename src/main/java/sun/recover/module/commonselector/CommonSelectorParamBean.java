/*
 * Holds the parameters for opening the common selector: an operation code, a room id and a mode,
 * all carried through a Parcel. The mode is MODE_DEPT until setMode replaces it.
 */
package sun.recover.module.commonselector;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 公用选择结果参数bean
 */
public class CommonSelectorParamBean implements Parcelable {

    // 设置模式
    public static final int MODE_USER = 0x01;   //user
    /**
     * MODE_* values use different bits from CommonSelectorItemBean.TYPE_*. MODE_DEPT is 0x10,
     * which equals TYPE_MEETING, so a mode must never be compared with an item type.
     */
    public static final int MODE_GROUP = 0x100;  //group
    public static final int MODE_DEPT = 0x10;   //dept
    public static final int MODE_DEVICE = 0x1000; //device
    public static final int MODE_MEETING = 0x10000; //meeting

    // 操作类型
    private int operation;
    private String roomId;
    private int mode = MODE_DEPT;


    public CommonSelectorParamBean() {
    }


    /**
     * The read order here must match writeToParcel: operation, roomId, mode.
     */
    protected CommonSelectorParamBean(Parcel in) {
        operation = in.readInt();
        roomId = in.readString();
        mode = in.readInt();
    }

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

    public static final Creator<CommonSelectorParamBean> CREATOR = new Creator<CommonSelectorParamBean>() {
        @Override
        public CommonSelectorParamBean createFromParcel(Parcel in) {
            return new CommonSelectorParamBean(in);
        }

        @Override
        public CommonSelectorParamBean[] newArray(int size) {
            return new CommonSelectorParamBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(operation);
        dest.writeString(roomId);
        dest.writeInt(mode);
    }

    @Override
    public String toString() {
        // The label printed is CommonSelectorBean, not the class name, so log searches must use
        // that text.
        return "CommonSelectorBean{" +
                "operation=" + operation +
                ", roomId='" + roomId + '\'' +
                ", mode='" + mode + '\'' +
                '}';
    }
}
