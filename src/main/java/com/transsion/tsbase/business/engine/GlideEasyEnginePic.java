/*
 * Implements the photo picker library's ImageEngine on top of Glide, so all picker images go
 * through one lazily created shared instance. The three load methods start asynchronous Glide
 * requests that bind their result to the given ImageView. getCacheBitmap instead blocks the
 * calling thread until Glide delivers a decoded bitmap.
 */
package com.transsion.tsbase.business.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * 图片加载引擎(可替换成自己使用的图片加载引擎)
 */
public class GlideEasyEnginePic implements ImageEngine {

    /**
     * 部分常用的常量
     * <p>
     * 又可以作为 Intent 的 requestCode
     */
    public static final int CHOOSE_REQUEST = 300;
    public static final int REQUEST_CAMERA = 500;

    private GlideEasyEnginePic() {
    }

    /**
     * Created on the first getInstance call using double-checked locking; the private constructor
     * makes this the only way to get an instance.
     */
    private static GlideEasyEnginePic instance;

    public static GlideEasyEnginePic getInstance() {
        if (null == instance) {
            synchronized (GlideEasyEnginePic.class) {
                if (null == instance) {
                    instance = new GlideEasyEnginePic();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadPhoto(Context context, Uri uri, ImageView imageView) {
        // Glide ties the request to the context's lifecycle and fades the loaded image in over any
        // placeholder.
        Glide.with(context).load(uri).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    @Override
    public void loadGifAsBitmap(Context context, Uri gifUri, ImageView imageView) {
        // asBitmap decodes a single still frame, so a GIF shows as a static picture here.
        Glide.with(context).asBitmap().load(gifUri).into(imageView);
    }

    @Override
    public void loadGif(Context context, Uri gifUri, ImageView imageView) {
        // asGif keeps the animation and uses the same cross-fade as loadPhoto.
        Glide.with(context).asGif().load(gifUri).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    @Override
    public Bitmap getCacheBitmap(Context context, Uri uri, int width, int height) throws Exception {
        // submit(width, height).get() waits for the decode, so this must run off the main thread;
        // load failures and interruptions surface as the declared exception.
        return Glide.with(context)
                .asBitmap()
                .load(uri)
                .submit(width, height)
                .get();
    }
}
