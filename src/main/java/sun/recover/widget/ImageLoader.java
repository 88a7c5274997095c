/*
 * Adapts Glide to the preview library's IZoomMediaLoader contract: static images and GIFs are
 * loaded from a path string into an ImageView, and each load's outcome is reported to the
 * MySimpleTarget the caller passed in. Requests are bound to the Fragment through
 * Glide.with(fragment). onStop pauses that fragment's requests, and clearMemory empties Glide's
 * memory cache for the whole application.
 */
package sun.recover.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

public class ImageLoader implements IZoomMediaLoader {


   @Override
   public void displayImage(@NonNull Fragment context, @NonNull String path, @NonNull ImageView imageView, @NonNull final MySimpleTarget simpleTarget) {
      // The image is decoded as a Bitmap and scaled with fitCenter. The listener only forwards
      // events and returns false, so Glide still sets the result, or its failure handling, on
      // imageView itself.
      Glide
              .with(context)
              .asBitmap()
              .load(path)
              .apply(new RequestOptions().fitCenter())
              .listener(new RequestListener<Bitmap>() {
                 @Override
                 public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // The GlideException is not passed on, so the target always receives null as
                    // its failure argument.
                    simpleTarget.onLoadFailed(null);
                    return false;
                 }

                 @Override
                 public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    simpleTarget.onResourceReady();
                    return false;
                 }
              })
              .into(imageView);
   }

   @Override
   public void displayGifImage(@NonNull Fragment context, @NonNull String path, @NonNull ImageView imageView, @NonNull final MySimpleTarget simpleTarget) {
      // The GIF variant uses DiskCacheStrategy.RESOURCE, which caches the decoded resource rather
      // than the original source data. Its listener reports to simpleTarget the same way the
      // bitmap path does.
      Glide
              .with(context)
              .asGif()
              .load(path)
              .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate())
              .listener(new RequestListener<GifDrawable>() {
                 @Override
                 public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    simpleTarget.onLoadFailed(null);
                    return false;
                 }

                 @Override
                 public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    simpleTarget.onResourceReady();
                    return false;
                 }
              }).into(imageView);
   }

   @Override
   public void onStop(@NonNull Fragment context) {
      // This pauses the in-flight requests of this fragment only. Other fragments' requests are
      // left running.
      Glide.with(context).onStop();
   }

   @Override
   public void clearMemory(@NonNull Context c) {
      Glide.get(c).clearMemory();
   }
}
