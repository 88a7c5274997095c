// Stand-in for EasyPhotos' album screen (com.huantansheng.easyphotos, not served by Maven Central):
// lists the pictures (and GIFs and videos when asked) under the shared DCIM, Pictures, Movies and
// Download folders, newest first; the user ticks up to "count" of them and "Done" returns them as
// Photo entries (path, MIME type, video length in ms) under EasyPhotos.RESULT_PHOTOS.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EasyPhotosActivity extends Activity {
    public static final String EXTRA_SHOW_CAMERA = "keyOfEasyPhotosShowCamera";
    public static final String EXTRA_AUTHORITY = "keyOfEasyPhotosAuthority";
    public static final String EXTRA_COUNT = "keyOfEasyPhotosCount";
    public static final String EXTRA_VIDEO = "keyOfEasyPhotosVideo";
    public static final String EXTRA_GIF = "keyOfEasyPhotosGif";

    private final List<File> files = new ArrayList<>();
    private ListView listView;
    private Button done;
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The show-camera and file-provider authority extras are never read, so this screen offers
        // no camera entry. The library's album shows one when asked.
        count = Math.max(1, getIntent().getIntExtra(EXTRA_COUNT, 1));
        boolean video = getIntent().getBooleanExtra(EXTRA_VIDEO, false);
        boolean gif = getIntent().getBooleanExtra(EXTRA_GIF, false);
        // Only these four shared folders are scanned, at most four levels deep, and files are
        // judged by extension alone. The library's album reads the device's MediaStore instead.
        for (String dir : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES,
                Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DOWNLOADS}) {
            collect(Environment.getExternalStoragePublicDirectory(dir), video, gif, 0);
        }
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        List<String> names = new ArrayList<>();
        for (File file : files) names.add(file.getName());
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listView.getCheckedItemCount() > count) listView.setItemChecked(position, false);
            updateDone();
        });
        done = new Button(this);
        done.setOnClickListener(v -> finishWithResult());
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(done);
        setContentView(root);
        updateDone();
    }

    private void collect(File dir, boolean video, boolean gif, int depth) {
        File[] children = dir == null || depth > 3 ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, video, gif, depth + 1);
                continue;
            }
            String mime = mimeOf(child);
            if (mime == null) continue;
            if (mime.startsWith("video/") ? video : mime.startsWith("image/") && (gif || !mime.equals("image/gif"))) {
                files.add(child);
            }
        }
    }

    private static String mimeOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) return null;
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    private void updateDone() {
        done.setText("Done (" + listView.getCheckedItemCount() + "/" + count + ")");
        done.setEnabled(listView.getCheckedItemCount() > 0);
    }

    private void finishWithResult() {
        ArrayList<Photo> photos = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            if (!listView.isItemChecked(i)) continue;
            File file = files.get(i);
            String mime = mimeOf(file);
            photos.add(new Photo(file.getAbsolutePath(), mime, mime.startsWith("video/") ? durationOf(file) : 0));
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos));
        finish();
    }

    private static long durationOf(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }
}
