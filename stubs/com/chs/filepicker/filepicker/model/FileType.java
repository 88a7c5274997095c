// Stand-in for the file picker library's FileType (com.chs.filepicker, not served by Maven Central):
// opens a local file with whichever app handles its MIME type, handed out through the host app's
// FileProvider, whose authority is its package name.
package com.chs.filepicker.filepicker.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.chs.filepicker.filepicker.util.FileUtils;

import java.io.File;

public class FileType {

    /** False when the file is missing or no app takes it. */
    public static boolean openAndroidFile(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) return false;
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getExtension(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), file);
        intent.setDataAndType(uri, mime == null ? "*/*" : mime);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
