/*
 * Stand-in for the device's media store (android.provider.MediaStore, authority "media"), which the
 * JVM has not: a ContentProvider holding the pictures and videos a test adds, answering queries on
 * the images and video tables with the columns asked for, filtered by MIME type (the selection's
 * arguments) and newest first. Like the device's cursor window it hands a text column out as a
 * string or, through getBlob, as its UTF-8 bytes with the terminating NUL.
 * Tests register it with Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY).
 */
package stubs.device.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreStub extends ContentProvider {
    private static final List<Map<String, Object>> images = new ArrayList<>();
    private static final List<Map<String, Object>> videos = new ArrayList<>();

    /** Forgets every item (a fresh device). */
    public static synchronized void clear() {
        images.clear();
        videos.clear();
    }

    public static synchronized void addImage(File file, String mimeType) {
        images.add(0, row(file, mimeType, 0));
    }

    public static synchronized void addVideo(File file, String mimeType, long durationMs) {
        videos.add(0, row(file, mimeType, durationMs));
    }

    private static Map<String, Object> row(File file, String mimeType, long durationMs) {
        Map<String, Object> row = new HashMap<>();
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        row.put(MediaStore.Video.VideoColumns.DURATION, durationMs);
        row.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        return row;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        List<Map<String, Object>> table = segments.contains("images") ? images : segments.contains("video") ? videos : null;
        if (table == null) return null;
        List<Object[]> rows = new ArrayList<>();
        for (Map<String, Object> r : table) {
            if (selectionArgs != null && selectionArgs.length > 0 && !Arrays.asList(selectionArgs).contains(r.get(MediaStore.MediaColumns.MIME_TYPE))) continue;
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) values[i] = r.get(projection[i]);
            rows.add(values);
        }
        return new RowsCursor(projection, rows);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserting throws in this stub, while the device's media store adds the item and returns
        // its Uri.
        throw new UnsupportedOperationException("items are added with addImage/addVideo");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is deleted here and zero is returned; the device's media store removes matching
        // rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing is changed here and zero is returned; the device's media store updates matching
        // rows.
        return 0;
    }

    private static final class RowsCursor extends AbstractCursor {
        private final String[] columns;
        private final List<Object[]> rows;

        RowsCursor(String[] columns, List<Object[]> rows) {
            this.columns = columns;
            this.rows = rows;
        }

        private Object value(int column) {
            return rows.get(getPosition())[column];
        }

        @Override public int getCount() { return rows.size(); }
        @Override public String[] getColumnNames() { return columns; }
        @Override public String getString(int column) { Object v = value(column); return v == null ? null : v.toString(); }
        @Override public short getShort(int column) { return (short) getLong(column); }
        @Override public int getInt(int column) { return (int) getLong(column); }
        @Override public long getLong(int column) { Object v = value(column); return v instanceof Number ? ((Number) v).longValue() : v == null ? 0 : Long.parseLong(v.toString()); }
        @Override public float getFloat(int column) { return getLong(column); }
        @Override public double getDouble(int column) { return getLong(column); }
        @Override public boolean isNull(int column) { return value(column) == null; }

        @Override
        public byte[] getBlob(int column) {
            Object v = value(column);
            if (v == null) return null;
            byte[] text = v.toString().getBytes(StandardCharsets.UTF_8);
            return Arrays.copyOf(text, text.length + 1);
        }
    }
}
