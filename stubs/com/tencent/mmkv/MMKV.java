package com.tencent.mmkv;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for MMKV, which is native (JNI over memory-mapped files) and cannot load on the JVM.
 * It keeps the callers' contract: one key-value store per id, opened after initialize(). A store
 * keeps its values in memory and writes every change through to {@code <root>/<id>.properties}
 * (java.util.Properties, each value tagged with its type), so a store opened later with the same id,
 * after the process has forgotten it, reads the earlier values back. The ".properties" suffix keeps
 * these files apart from real MMKV files that BaseApp may move into the same folder. The process
 * mode and the crypt key are accepted and ignored: there is one process and the file is plain.
 */
public final class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static final String DEFAULT_ID = "mmkv.default";
    private static final String TAG = "MMKV";
    // Type tags put before each stored value.
    private static final char STRING = 's';
    private static final char NUMBER = 'n';

    /** Stores opened under the current root, so every caller of one id shares one instance. */
    private static final Map<String, MMKV> opened = new HashMap<>();
    private static String rootDir;
    private static MMKVLogLevel logLevel = MMKVLogLevel.LevelInfo;
    private static MMKVHandler handler;

    private final String id;
    private final File file;
    private final Map<String, String> values = new HashMap<>();

    private MMKV(String id, File file) {
        this.id = id;
        this.file = file;
    }

    /** Uses {@code filesDir/mmkv} as the root, the folder BaseApp moves legacy files into. */
    public static String initialize(Context context) {
        return initialize(new File(context.getFilesDir(), "mmkv").getAbsolutePath());
    }

    /** A new root forgets the stores opened under the old one; they reload from disk when reopened. */
    public static String initialize(String rootDir) {
        synchronized (opened) {
            if (!rootDir.equals(MMKV.rootDir)) {
                opened.clear();
            }
            MMKV.rootDir = rootDir;
        }
        if (!new File(rootDir).mkdirs() && !new File(rootDir).isDirectory()) {
            log(MMKVLogLevel.LevelError, "initialize", "cannot create root dir " + rootDir);
        }
        log(MMKVLogLevel.LevelInfo, "initialize", "root dir: " + rootDir);
        return rootDir;
    }

    public static void setLogLevel(MMKVLogLevel level) {
        logLevel = level;
    }

    public static void registerHandler(MMKVHandler handler) {
        MMKV.handler = handler;
    }

    public static MMKV mmkvWithID(String mmapID, int mode) {
        synchronized (opened) {
            if (rootDir == null) {
                throw new IllegalStateException("You should call MMKV.initialize() first.");
            }
            MMKV kv = opened.get(mmapID);
            if (kv == null) {
                kv = new MMKV(mmapID, new File(rootDir, mmapID.replace(File.separatorChar, '_') + ".properties"));
                kv.load();
                opened.put(mmapID, kv);
            }
            return kv;
        }
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_ID, SINGLE_PROCESS_MODE);
    }

    /** The crypt key is ignored: the stand-in does not encrypt its file. */
    public static MMKV defaultMMKV(int mode, String cryptKey) {
        return mmkvWithID(DEFAULT_ID, mode);
    }

    /** A null value removes the key, so a later decode gives the default. */
    public boolean encode(String key, String value) {
        return value == null ? delete(key) : put(key, STRING, value);
    }

    public boolean encode(String key, int value) {
        return put(key, NUMBER, Integer.toString(value));
    }

    public boolean encode(String key, long value) {
        return put(key, NUMBER, Long.toString(value));
    }

    /** A boolean is kept as the number 1 or 0. */
    public boolean encode(String key, boolean value) {
        return put(key, NUMBER, value ? "1" : "0");
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String value = get(key, NUMBER);
        return value == null ? defaultValue : Long.parseLong(value) != 0;
    }

    public long decodeLong(String key, long defaultValue) {
        String value = get(key, NUMBER);
        return value == null ? defaultValue : Long.parseLong(value);
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    /** A missing key, or one that holds another type, gives the default. */
    public String decodeString(String key, String defaultValue) {
        String value = get(key, STRING);
        return value == null ? defaultValue : value;
    }

    public int decodeInt(String key, int defaultValue) {
        String value = get(key, NUMBER);
        if (value == null) {
            return defaultValue;
        }
        long number = Long.parseLong(value);
        return number == (int) number ? (int) number : defaultValue;
    }

    public void removeValueForKey(String key) {
        delete(key);
    }

    public MMKV remove(String key) {
        delete(key);
        return this;
    }

    private synchronized boolean put(String key, char type, String value) {
        values.put(key, type + ":" + value);
        return save();
    }

    private synchronized boolean delete(String key) {
        return values.remove(key) == null || save();
    }

    private synchronized String get(String key, char type) {
        String stored = values.get(key);
        return stored != null && stored.charAt(0) == type ? stored.substring(2) : null;
    }

    /** Reads the file back; damage is reported to the handler, which chooses to recover or discard. */
    private void load() {
        if (!file.exists()) {
            return;
        }
        Properties properties = new Properties();
        boolean damaged = false;
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (IOException | IllegalArgumentException e) {
            log(MMKVLogLevel.LevelError, "load", "cannot read " + file + ": " + e);
            if (!recover(handler == null ? null : handler.onMMKVFileLengthError(id))) {
                return;
            }
        }
        for (String key : properties.stringPropertyNames()) {
            String stored = properties.getProperty(key);
            if (isWellFormed(stored)) {
                values.put(key, stored);
            } else {
                damaged = true;
            }
        }
        if (damaged) {
            log(MMKVLogLevel.LevelError, "load", "bad entries in " + file);
            if (!recover(handler == null ? null : handler.onMMKVCRCCheckFail(id))) {
                values.clear();
            }
        }
    }

    private static boolean recover(MMKVRecoverStrategic strategic) {
        return strategic == MMKVRecoverStrategic.OnErrorRecover;
    }

    private static boolean isWellFormed(String stored) {
        if (stored.length() < 2 || stored.charAt(1) != ':') {
            return false;
        }
        String value = stored.substring(2);
        switch (stored.charAt(0)) {
            case STRING:
                return true;
            case NUMBER:
                try {
                    Long.parseLong(value);
                    return true;
                } catch (NumberFormatException e) {
                    return false;
                }
            default:
                return false;
        }
    }

    /** Writes a temporary file and moves it over the old one, so a crash never leaves half a file. */
    private boolean save() {
        Properties properties = new Properties();
        properties.putAll(values);
        File tmp = new File(file.getPath() + ".tmp");
        try {
            try (OutputStream out = new FileOutputStream(tmp)) {
                properties.store(out, "MMKV stand-in store " + id);
            }
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            return true;
        } catch (IOException e) {
            log(MMKVLogLevel.LevelError, "save", "cannot write " + file + ": " + e);
            return false;
        }
    }

    private static void log(MMKVLogLevel level, String function, String message) {
        if (level.ordinal() < logLevel.ordinal() || level == MMKVLogLevel.LevelNone) {
            return;
        }
        MMKVHandler h = handler;
        if (h != null && h.wantLogRedirecting()) {
            h.mmkvLog(level, "MMKV.java", 0, function, message);
        } else if (level == MMKVLogLevel.LevelError) {
            Log.e(TAG, function + ": " + message);
        } else {
            Log.i(TAG, function + ": " + message);
        }
    }
}
