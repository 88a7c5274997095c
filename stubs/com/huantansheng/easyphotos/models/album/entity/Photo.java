package com.huantansheng.easyphotos.models.album.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for EasyPhotos' picked-media entry (EasyPhotos is not served on Maven Central), with the
 * fields that InfoUser and USerChatAct read from the picker's result list: the file path, the MIME
 * type and, for a video, its duration in milliseconds. Parcelable, as the result travels in an
 * Intent.
 */
public class Photo implements Parcelable {
    public String path;
    public String type;
    public long time;

    public Photo(String path, String type, long time) {
        this.path = path;
        this.type = type;
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(type);
        dest.writeLong(time);
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source.readString(), source.readString(), source.readLong());
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
