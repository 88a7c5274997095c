// Stand-in for the file picker library's FileUtils (com.chs.filepicker, not served by Maven Central):
// file kinds by extension, readable sizes and a per-kind placeholder icon.
package com.chs.filepicker.filepicker.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import java.util.Locale;

public class FileUtils {
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_DOCUMENT = 4;
    public static final int TYPE_ARCHIVE = 5;

    private static final String[] IMAGE = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"};
    private static final String[] AUDIO = {"mp3", "wav", "aac", "amr", "m4a", "ogg", "flac"};
    private static final String[] VIDEO = {"mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb", "webm"};
    private static final String[] DOCUMENT = {"txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "wps", "csv"};
    private static final String[] ARCHIVE = {"zip", "rar", "7z", "tar", "gz"};

    public static String getExtension(String path) {
        if (path == null) return "";
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash ? path.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    /** One of the TYPE_ constants, from the file name's extension. */
    public static int getFileType(String path) {
        String ext = getExtension(path);
        if (contains(IMAGE, ext)) return TYPE_IMAGE;
        if (contains(AUDIO, ext)) return TYPE_AUDIO;
        if (contains(VIDEO, ext)) return TYPE_VIDEO;
        if (contains(DOCUMENT, ext)) return TYPE_DOCUMENT;
        if (contains(ARCHIVE, ext)) return TYPE_ARCHIVE;
        return TYPE_OTHER;
    }

    private static boolean contains(String[] list, String ext) {
        for (String item : list) {
            if (item.equals(ext)) return true;
        }
        return false;
    }

    /** "0 B", "512 B", "1.5 KB", "2.0 MB", ... */
    public static String getReadableFileSize(long size) {
        if (size <= 0) return "0 B";
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int group = Math.min((int) (Math.log10(size) / Math.log10(1024)), units.length - 1);
        if (group == 0) return size + " B";
        return String.format(Locale.ROOT, "%.1f %s", size / Math.pow(1024, group), units[group]);
    }

    /** A plain coloured square per file kind in place of the library's icons. */
    public static void setImageView(ImageView imageView, String fileName) {
        int color;
        switch (getFileType(fileName)) {
            case TYPE_IMAGE: color = Color.rgb(0x4C, 0xAF, 0x50); break;
            case TYPE_AUDIO: color = Color.rgb(0xFF, 0x98, 0x00); break;
            case TYPE_VIDEO: color = Color.rgb(0xE9, 0x1E, 0x63); break;
            case TYPE_DOCUMENT: color = Color.rgb(0x21, 0x96, 0xF3); break;
            case TYPE_ARCHIVE: color = Color.rgb(0x79, 0x55, 0x48); break;
            default: color = Color.GRAY; break;
        }
        imageView.setImageDrawable(new ColorDrawable(color));
    }
}
