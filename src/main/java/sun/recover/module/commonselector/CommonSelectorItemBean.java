/*
 * Holds one selectable entry for the common selector: an id, a display name, an avatar url, a kind
 * (TYPE_*) and a selection status (0 unchecked, 1 checked, 2 fixed, as in CommonSelectorUtils). It
 * can be passed as a Parcelable or as a Serializable. Its fields are public, and the adapter and
 * the utilities change them in place.
 */
package sun.recover.module.commonselector;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 公用选择
 */
public class CommonSelectorItemBean implements Parcelable, Serializable {

    /**
     * Each type constant has a single bit set, so no two share a bit; code in this package
     * compares them with ==.
     */
    public static final int TYPE_USER = 0x01;
    public static final int TYPE_GROUP = 0x02;
    public static final int TYPE_DEPT = 0x04;

    public static final int TYPE_DEVICE = 0x08;
    public static final int TYPE_MEETING = 0x10;


    public String id;
    public String name;
    public String avatar;
    public int type;
    public int status;


    public CommonSelectorItemBean() {
    }

    public CommonSelectorItemBean(String id, String name, String avatar, int type, int status) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.type = type;
        this.status = status;
    }

    /**
     * Fields are read in the order writeToParcel writes them (id, avatar, type, name, status),
     * which differs from the constructor's argument order, so both methods must change together.
     */
    protected CommonSelectorItemBean(Parcel in) {
        id = in.readString();
        avatar = in.readString();
        type = in.readInt();
        name = in.readString();
        status = in.readInt();
    }

    public static final Creator<CommonSelectorItemBean> CREATOR = new Creator<CommonSelectorItemBean>() {
        @Override
        public CommonSelectorItemBean createFromParcel(Parcel in) {
            return new CommonSelectorItemBean(in);
        }

        @Override
        public CommonSelectorItemBean[] newArray(int size) {
            return new CommonSelectorItemBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(avatar);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeInt(status);
    }

    @Override
    public String toString() {
        return "CommonSelectorItemBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", type='" + type + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
