/*
 * Storage helpers. They check whether external storage is mounted and how many bytes are free
 * there, decode an asset into a Bitmap, and resolve a downloads directory path. isDiskAvailable
 * relies on getDiskAvailableSize, which relies on existsSdcard.
 */
package sj.keyboard.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    public static boolean isDiskAvailable() {
        // The threshold is 10485760 bytes (10 MB).
        return getDiskAvailableSize() > 10 * 1024 * 1024;
    }

    public static long getDiskAvailableSize() {
        if (!existsSdcard()) {
            // Unmounted storage counts as zero free bytes.
            return 0;
        }
        File diskDir = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(diskDir.getAbsolutePath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // The product is taken in long, for example 4096 bytes per block times 1000 blocks gives
        // 4096000.
        return blockSize * availableBlocks;

    }

    /**
     * 检测SDCard是否存在
     */
    public static Boolean existsSdcard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public static Bitmap getImageFromAssetsFile(Resources r, String fileName) {
        Bitmap bitmap = null;

        AssetManager am = r.getAssets();

        try {
            // If the asset cannot be opened, the IOException is printed and null is returned. An
            // asset that cannot be decoded also gives null.
            InputStream is = am.open(fileName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;

    }

    /**
     * 获取程序文件目录。
     *
     * @return file path
     */
    public static String getDownloadsPath(Context ctx) {
        if (ctx == null) {
            throw new NullPointerException("RuntimeEnv.appContext is null");
        }
        // getExternalFilesDir can return null when storage is unavailable; the internal files
        // directory is then used instead.
        File dir = ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = ctx.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
