/*
 * Carries a page's title and URL between screens as a Parcelable, with name written and read
 * before url.
 */
package sun.recover.im.web;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A page to open in the in-app web view: its title and URL.
 */
public class ImWebBean implements Parcelable {
    private String name;
    private String url;

    /**
     * Leaves both fields null until the setters run.
     */
    public ImWebBean() {
    }

    /**
     * Reads in writeToParcel's order; either field may come back null.
     */
    protected ImWebBean(Parcel in) {
        name = in.readString();
        url = in.readString();
    }

    /**
     * Android looks up this field by name to rebuild the bean.
     */
    public static final Creator<ImWebBean> CREATOR = new Creator<ImWebBean>() {
        @Override
        public ImWebBean createFromParcel(Parcel in) {
            return new ImWebBean(in);
        }

        @Override
        public ImWebBean[] newArray(int size) {
            return new ImWebBean[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
    }
}
