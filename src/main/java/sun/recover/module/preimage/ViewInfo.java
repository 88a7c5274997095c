/*
 * Holds the data for one image in a preview list: the full-size address, a thumbnail address, a
 * local file path, a source address and the on-screen bounds the preview animates from. It
 * implements the preview library's IThumbViewInfo and Parcelable, so lists of it can travel inside
 * Intents or Bundles. CREATOR rebuilds an instance through the protected Parcel constructor, which
 * reads the fields in the same order writeToParcel writes them.
 */
package sun.recover.module.preimage;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.previewlibrary.enitity.IThumbViewInfo;

public class ViewInfo implements IThumbViewInfo {

    private String url;//大图地址
    private String thumbUrl;//缩略图地址
    private String localUrl;//本地文件路径

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    private String sourceUrl;
    /**
     * Returned by getBounds; stays null until setBounds is called, and is parcelled as a nested
     * Parcelable rather than as a string.
     */
    private Rect mBounds; //图片的坐标区域

    private String user;
    private String videoUrl;


    public ViewInfo(String url) {
        this.url = url;
    }

    public ViewInfo() {
    }

    /**
     * A Parcel carries no field names, so this read order must match writeToParcel exactly; moving
     * one line on only one side would shift every value after it.
     */
    protected ViewInfo(Parcel in) {
        url = in.readString();
        thumbUrl = in.readString();
        localUrl = in.readString();
        sourceUrl = in.readString();
        mBounds = in.readParcelable(Rect.class.getClassLoader());
        user = in.readString();
        videoUrl = in.readString();
    }


    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public Rect getBounds() {
        return mBounds;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public void setBounds(Rect mBounds) {
        this.mBounds = mBounds;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(thumbUrl);
        dest.writeString(localUrl);
        dest.writeString(sourceUrl);
        dest.writeParcelable(mBounds, 100);
        dest.writeString(user);
        dest.writeString(videoUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name when unparcelling; newArray only allocates an empty
     * array of the requested size.
     */
    public static final Parcelable.Creator<ViewInfo> CREATOR = new Parcelable.Creator<ViewInfo>() {
        @Override
        public ViewInfo createFromParcel(Parcel in) {
            return new ViewInfo(in);
        }

        @Override
        public ViewInfo[] newArray(int size) {
            return new ViewInfo[size];
        }
    };

    @Override
    public String getVideoUrl() {
        return null;
    }


}
