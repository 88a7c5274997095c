// Stand-in for EasyPhotos' AlbumBuilder (com.huantansheng.easyphotos, not served by Maven Central):
// the album's settings, handed to EasyPhotosActivity.
package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

public class AlbumBuilder {
    /** The engine the album's thumbnails load through; one album is open at a time. */
    public static ImageEngine imageEngine;

    private final Activity activity;
    private final Intent intent;

    public AlbumBuilder(Activity activity, boolean isShowCamera, ImageEngine engine) {
        this.activity = activity;
        imageEngine = engine;
        intent = new Intent(activity, EasyPhotosActivity.class)
                .putExtra(EasyPhotosActivity.EXTRA_SHOW_CAMERA, isShowCamera);
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
        intent.putExtra(EasyPhotosActivity.EXTRA_AUTHORITY, authority);
        return this;
    }

    public AlbumBuilder setCount(int count) {
        intent.putExtra(EasyPhotosActivity.EXTRA_COUNT, count);
        return this;
    }

    public AlbumBuilder setVideo(boolean video) {
        intent.putExtra(EasyPhotosActivity.EXTRA_VIDEO, video);
        return this;
    }

    public AlbumBuilder setGif(boolean gif) {
        intent.putExtra(EasyPhotosActivity.EXTRA_GIF, gif);
        return this;
    }

    public void start(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
