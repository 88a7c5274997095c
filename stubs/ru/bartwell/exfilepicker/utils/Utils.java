// Stand-in for ExFilePicker's Utils (ru.bartwell:exfilepicker; the served 2.1 builds on the old
// support library): a size in bytes as the system formats it ("1.5 kB", "12 MB").
package ru.bartwell.exfilepicker.utils;

import android.content.Context;
import android.text.format.Formatter;

public class Utils {

    public static String getHumanReadableFileSize(Context context, long size) {
        return Formatter.formatShortFileSize(context, size);
    }
}
