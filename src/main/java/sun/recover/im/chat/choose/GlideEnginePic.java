/*
 * Adapts Glide to the image-loading interface that the EasyPhotos album expects, as one shared,
 * lazily created instance. ChooseAdapter passes it to the album and uses CHOOSE_REQUEST as the
 * album's request code.
 */
package sun.recover.im.chat.choose;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class GlideEnginePic implements ImageEngine {
    private static GlideEnginePic instance;
    private GlideEnginePic(){}

    public static final int CHOOSE_REQUEST = 300;
    public static final int REQUEST_CAMERA = 500;
    /**
     * The second null test inside the lock keeps two threads that both saw null from each building
     * an instance.
     */
    public static GlideEnginePic getInstance(){
        if (instance == null){
            synchronized (GlideEnginePic.class){
                if (instance == null){
                    instance = new GlideEnginePic();
                }
            }
        }
        return instance;
    }


    @Override
    public void loadPhoto(@NonNull Context context, @NonNull Uri photoUri, @NonNull ImageView imageView) {
        Glide.with(context).load(photoUri).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    @Override
    public void loadGifAsBitmap(@NonNull Context context, @NonNull Uri gifUri, @NonNull ImageView imageView) {
        // asBitmap decodes only the first frame, so the GIF shows as a still image.
        Glide.with(context).asBitmap().load(gifUri).into(imageView);
    }

    @Override
    public void loadGif(@NonNull Context context, @NonNull Uri gifUri, @NonNull ImageView imageView) {
        Glide.with(context).asGif().load(gifUri).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    @Override
    public Bitmap getCacheBitmap(@NonNull Context context, @NonNull Uri uri, int width, int height) throws Exception {
        // submit(width, height).get() blocks until Glide finishes decoding, so this must run off
        // the main thread; a failed load surfaces as the thrown exception.
        return Glide.with(context).asBitmap().load(uri).submit(width, height).get();
    }
}
