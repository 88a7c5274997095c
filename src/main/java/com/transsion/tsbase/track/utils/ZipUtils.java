package com.transsion.tsbase.track.utils;

import java.io.File;

import net.lingala.zip4j.ZipFile;

/**
 * Zip helpers of the log upload: packs a folder (or one file) into a zip and clears old zips.
 */
public class ZipUtils {

    /** Deletes every ".zip" file directly inside dir. */
    public static void deleteAllZipByDir(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile() && f.getName().toLowerCase().endsWith(".zip")) {
                f.delete();
            }
        }
    }

    /** The file name without its extension: "app.log" gives "app", "xlog" stays "xlog". */
    public static String getFileZipNameNoEx(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /** Packs srcPath (a folder with everything under it, or one file) into the zip at zipPath. */
    public static void ZipFolder(String srcPath, String zipPath) throws Exception {
        File src = new File(srcPath);
        try (ZipFile zip = new ZipFile(zipPath)) {
            if (src.isDirectory()) {
                zip.addFolder(src);
            } else {
                zip.addFile(src);
            }
        }
    }
}
