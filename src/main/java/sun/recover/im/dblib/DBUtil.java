/*
 * Fills a named database file from a template database that ships zipped in the app assets as
 * users/im_db.zip. copyDBFile copies an im_db already in the target directory to the requested
 * name. When im_db is absent, it first writes the asset zip into the directory; unZipDBFile then
 * extracts it, deletes the archive and calls copyDBFile again, which now takes the copy branch.
 * The outcome is reported through Callback.
 */
package sun.recover.im.dblib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import sun.recover.im.SunApp;
import sun.recover.utils.FileUtil;
import sun.socketlib.utils.LogUtil;

/**
 * DB file copy helper
 */
public class DBUtil {
    /**
     * Base name of the template file and of its archive, both in the assets and in the target
     * directory.
     */
    private static final String DB_NAME_DEFAULT = "im_db";
    private static final int BUFFER_SIZE = 1024;

    /**
     * dirPath must end with a separator, because every path here is built by appending a name to
     * it.
     */
    public static void copyDBFile(String dirPath, final String dbFileName, final Callback callback) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File dbFile = new File(dirPath + DB_NAME_DEFAULT);
        if (dbFile.exists()) {
          result(dbFile, dirPath, dbFileName, callback);
        } else {
            File zipFile = new File(dirPath + DB_NAME_DEFAULT + ".zip");
            // A zip already in the directory, such as one left after a failed extraction, is
            // reused without copying the asset again.
            if (!zipFile.exists()) {
                try {
                    try (InputStream is = SunApp.sunApp.getResources().getAssets().open("users" + File.separator +  DB_NAME_DEFAULT + ".zip");
                         FileOutputStream fos = new FileOutputStream(zipFile)) {
                        byte[] buffer = new byte[BUFFER_SIZE];
                        int count = 0;
                        // Streams the asset in 1024-byte chunks until read returns -1 at the end
                        // of the stream.
                        while ((count = is.read(buffer, 0, BUFFER_SIZE)) > 0) {
                            fos.write(buffer, 0, count);
                        }
                        fos.flush();
                    }
                    unZipDBFile(zipFile, dirPath, dbFileName, callback);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onError();
                }
            } else {
                unZipDBFile(zipFile, dirPath, dbFileName, callback);
            }
        }
    }


    private static void result(File file, String dirPath, final String dbFileName, Callback callback) {
        if (copyFile(file, dirPath, dbFileName)) {
            LogUtil.e("", "拷贝数据库成功...");
            callback.onSuccess();
        } else {
            callback.onError();
        }
    }

    private static boolean copyFile(File srcFile, String dirPath, String dbFileName) {
        // The target is dirPath followed by dbFileName, for example the databases directory plus
        // "1024"; success depends only on what FileUtil.copy returns.
        return FileUtil.copy(srcFile, new File(dirPath + dbFileName));
    }

    private static void unZipDBFile(File zipFile, String dirPath, final String dbFileName, final Callback callback) {
        if (zipFile == null || !zipFile.exists()) {
            callback.onError();
            return;
        }
        File dirFileTo = new File(dirPath);
        if(!dirFileTo.exists()) {
            dirFileTo.mkdirs();
        }
        ZipFile zFile = new ZipFile(zipFile);
        if (!zFile.isValidZipFile()) {
            LogUtil.e("拷贝数据库", "压缩文件不合法,可能被损坏.");
            callback.onError();
            return;
        }
        try {
            zFile.extractAll(dirFileTo.getAbsolutePath());
            // The archive is deleted only after a successful extraction; the extracted im_db stays
            // behind as the template for later copies.
            zipFile.delete();
        } catch (ZipException e) {
            e.printStackTrace();
            callback.onError();
            return;
        }
        // An archive without im_db ends in onError here, instead of re-entering copyDBFile, which
        // would otherwise fetch and extract the asset again.
        if (!new File(dirPath + DB_NAME_DEFAULT).exists()) {
            callback.onError();
            return;
        }
        copyDBFile(dirPath, dbFileName, callback);
    }

    /**
     * Each shown path of copyDBFile ends in one of these calls, made synchronously from inside
     * copyDBFile.
     */
    public interface Callback {


          void onSuccess();


          void onError();

    }

}
