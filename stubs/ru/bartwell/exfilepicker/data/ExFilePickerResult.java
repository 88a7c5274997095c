// Stand-in for ExFilePicker's ExFilePickerResult (ru.bartwell:exfilepicker; the served 2.1 has no
// ListUtils and builds on the old support library): the folder picked in and the names picked there,
// handed back under the extra "RESULT".
package ru.bartwell.exfilepicker.data;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a picked folder's path and its own copy of the picked names, parcelled as path then names
 * and read back in that order; a null intent gives null.
 */
public class ExFilePickerResult implements Parcelable {
    public static final String EXTRA = "RESULT";

    private final String path;
    private final List<String> names;

    public ExFilePickerResult(String path, List<String> names) {
        this.path = path;
        this.names = new ArrayList<>(names);
    }

    protected ExFilePickerResult(Parcel in) {
        path = in.readString();
        names = in.createStringArrayList();
    }

    public static ExFilePickerResult getFromIntent(Intent intent) {
        return intent == null ? null : (ExFilePickerResult) intent.getParcelableExtra(EXTRA);
    }

    public String getPath() {
        return path;
    }

    public List<String> getNames() {
        return names;
    }

    public int getCount() {
        return names.size();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeStringList(names);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExFilePickerResult> CREATOR = new Creator<ExFilePickerResult>() {
        @Override
        public ExFilePickerResult createFromParcel(Parcel in) {
            return new ExFilePickerResult(in);
        }

        @Override
        public ExFilePickerResult[] newArray(int size) {
            return new ExFilePickerResult[size];
        }
    };
}
