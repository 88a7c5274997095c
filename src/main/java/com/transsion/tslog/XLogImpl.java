package com.transsion.tslog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The file log: while it is open, every LogUtils line is also appended to a file of the day in the
 * log folder (LogUtils.getLogPath()), which the log upload sends.
 */
public class XLogImpl {
    private static volatile boolean open;

    private final String logDir;

    /** cacheDir is where a native log SDK would buffer; lines here are written straight away. */
    public XLogImpl(String cacheDir, String logDir) {
        this.logDir = logDir;
    }

    public static boolean isOpen() {
        return open;
    }

    public static void setOpen(boolean isOpen) {
        open = isOpen;
    }

    void write(String level, String tag, String msg) {
        synchronized (XLogImpl.class) {
            append(level, tag, msg);
        }
    }

    private void append(String level, String tag, String msg) {
        Date now = new Date();
        File dir = new File(logDir);
        dir.mkdirs();
        File file = new File(dir, new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".xlog");
        try (Writer out = new FileWriter(file, true)) {
            out.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException ignored) {
            // A log line that can't be written is dropped; logging must not break the caller.
        }
    }
}
