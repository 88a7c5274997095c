package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Stand-in for EasyPhotos' image-loading interface (EasyPhotos is not served on Maven Central),
 * with the methods that GlideEasyEnginePic and GlideEnginePic implement: the picker hands image
 * loading to the app's engine.
 */
public interface ImageEngine {
    void loadPhoto(Context context, Uri uri, ImageView imageView);

    /** Shows the first frame of a gif as a still image. */
    void loadGifAsBitmap(Context context, Uri gifUri, ImageView imageView);

    void loadGif(Context context, Uri gifUri, ImageView imageView);

    /** A bitmap of the image at about width by height; blocks, so not for the main thread. */
    Bitmap getCacheBitmap(Context context, Uri uri, int width, int height) throws Exception;
}
