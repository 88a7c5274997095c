/*
 * Carries one shared location as six strings, and moves it in two ways. toJsonString turns it into
 * fastjson text for a message body, and the Parcelable methods carry it between screens in an
 * Intent. The parcel constructor reads the fields in exactly the order writeToParcel writes them,
 * so adding, removing or moving a field means changing both methods together.
 */
package sun.recover.im.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * A shared location: the body of a location message (kept as JSON in the record's msg) and the
 * result of the location picker. Values are strings, as in the protocol's Map_Location.
 */
public class BeanMap implements Parcelable {
    /**
     * Coordinates stay text, so the values the sender gave pass through unchanged and nothing here
     * parses or rounds them.
     */
    private String latitude;
    private String longitude;
    private String accuracy;
    private String direction;
    private String address;
    private String street;

    /**
     * An empty instance that parsers and callers fill through the setters.
     */
    public BeanMap() {
    }

    /**
     * Reads the six strings back in the order writeToParcel wrote them; Parcel keeps a null string
     * as null, so unset fields survive the round trip.
     */
    protected BeanMap(Parcel in) {
        latitude = in.readString();
        longitude = in.readString();
        accuracy = in.readString();
        direction = in.readString();
        address = in.readString();
        street = in.readString();
    }

    /**
     * Android uses this creator to rebuild a BeanMap from a parcel, for example when the picker's
     * result arrives as an Intent extra.
     */
    public static final Creator<BeanMap> CREATOR = new Creator<BeanMap>() {
        @Override
        public BeanMap createFromParcel(Parcel in) {
            return new BeanMap(in);
        }

        @Override
        public BeanMap[] newArray(int size) {
            return new BeanMap[size];
        }
    };

    /**
     * The JSON kept as a location message's body; JSON.parseObject(msg, BeanMap.class) reads it back.
     */
    public static String toJsonString(BeanMap beanMap) {
        // fastjson writes the six properties found through the getters; with its default settings,
        // null fields are left out of the text.
        return JSON.toJSONString(beanMap);
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    @Override
    public int describeContents() {
        // The parcel holds only strings and no file descriptors, so no special content flags
        // apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the parcel constructor: the same six fields in the same order.
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(accuracy);
        dest.writeString(direction);
        dest.writeString(address);
        dest.writeString(street);
    }
}
