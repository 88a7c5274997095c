package sun.recover.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * Opens a downloaded file with an app that can show its type.
 */
public class OpenFileUtils {

    private static final OpenFileUtils INSTANCE = new OpenFileUtils();

    public static OpenFileUtils getInstance() {
        return INSTANCE;
    }

    public void openFile(Context context, File file) {
        if (file == null || !file.exists()) {
            return;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file goes out through the app's FileProvider (its authority is the package name), as
        // a file:// URI throws FileUriExposedException from Android 7 on.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), file);
        intent.setDataAndType(uri, mime == null ? "*/*" : mime);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
