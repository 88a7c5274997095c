/*
 * Unpacks a zip stream into a destination directory, creating that directory when it does not
 * exist. Entries are read in stream order, and each one becomes either a folder or a file beneath
 * the destination. File bytes are copied in 1 KB chunks until the entry ends, and each output file
 * is closed even when copying throws. The caller keeps ownership of the input stream, because this
 * method never closes it.
 */
package sun.recover.im.emoj.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    public static void unzip(InputStream zipFile, String location) throws IOException {
        File zipDir = new File(location);
        if (!zipDir.exists()) zipDir.mkdirs();
        // This catches both a failed mkdirs and a location that already exists as an ordinary
        // file.
        if (!zipDir.isDirectory()) throw new IOException("Invalid Unzip destination " + zipDir);
        if (zipFile == null) throw new IOException("InputStream is null");
        ZipInputStream zip = new ZipInputStream(zipFile);
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            // The raw entry name is appended to the destination, so an entry "a/b.png" maps to
            // "<dest>/a/b.png"; the next check then compares canonical forms.
            String filename = zipDir.getAbsolutePath() + File.separator + entry.getName();
            // Reject entries that would resolve outside the destination directory
            if (!new File(filename).getCanonicalPath().startsWith(zipDir.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid zip entry " + entry.getName());
            }
            String name = entry.getName();
            // Only names ending in the platform separator are treated as folders; every other name
            // takes the file branch.
            if ((name.charAt(name.length()-1) == File.separatorChar)) {
                // Create a Directory
                File newDir = new File(filename);
                if (!newDir.exists() && !newDir.mkdirs()) {
                    throw new IOException("Unable to create folder " + newDir);
                }
            } else {
                // Create the file
                File parent = new File(filename).getParentFile();
                // Parents are created here because an archive can list a file before its folder
                // entry, or with no folder entry at all.
                if (parent != null && !parent.exists()) parent.mkdirs();
                FileOutputStream fileOutputStream = new FileOutputStream(filename);
                try {
                    byte[] buffer = new byte[1024];
                    int len;
                    // A return of -1 marks the end of the current entry, not of the whole archive.
                    while ((len = zip.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                    }
                    zip.closeEntry();
                } finally {
                    fileOutputStream.close();
                }
            }
        }
    }
}
