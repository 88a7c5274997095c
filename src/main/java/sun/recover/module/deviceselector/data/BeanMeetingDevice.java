/*
 * Parcelable meeting-device record that the device selector returns to its caller as a list extra.
 */
package sun.recover.module.deviceselector.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BeanMeetingDevice implements Parcelable {
    public String CreateTime;
    public String ConferenceName;
    public String PictureUrl;
    public String SN;
    public int Status;
    public String ConferenceCode;
    public String ActivationCode;
    public String CastScreenCode;

    public BeanMeetingDevice() {
    }

    /**
     * Reads in the order writeToParcel writes: ConferenceName, PictureUrl, SN, Status, so any
     * change must be made to both. CreateTime, ConferenceCode, ActivationCode and CastScreenCode
     * are not written and are null after a parcel round trip.
     */
    protected BeanMeetingDevice(Parcel in) {
        ConferenceName = in.readString();
        PictureUrl = in.readString();
        SN = in.readString();
        Status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ConferenceName);
        dest.writeString(PictureUrl);
        dest.writeString(SN);
        dest.writeInt(Status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable to rebuild single instances and arrays on the receiving side.
     */
    public static final Creator<BeanMeetingDevice> CREATOR = new Creator<BeanMeetingDevice>() {
        @Override
        public BeanMeetingDevice createFromParcel(Parcel in) {
            return new BeanMeetingDevice(in);
        }

        @Override
        public BeanMeetingDevice[] newArray(int size) {
            return new BeanMeetingDevice[size];
        }
    };
}
