package sun.subaux.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.transsion.imwav.R;

import java.io.File;

/**
 * The app's image loads, all through Glide: avatars (round, with the default avatar while loading
 * and where there is none), pictures and the chat's images, and the first frame of a video.
 */
public class MyGlide {

    /** Options of the chat's pictures: a grey placeholder while loading and on failure. */
    public static RequestOptions getRequestOptions() {
        return new RequestOptions()
                .placeholder(R.drawable.imsvc_image_placeholder)
                .error(R.drawable.imsvc_image_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public static void displayImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).apply(getRequestOptions()).into(imageView);
    }

    public static void displayAvatarImage(Context context, ImageView imageView, String url) {
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.imsvc_avatar_default)
                .error(R.drawable.imsvc_avatar_default)
                .fallback(R.drawable.imsvc_avatar_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // A group's key left by GroupAvatarLoader on a reused view must not let its late picture in.
        imageView.setTag(null);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /** A picture this user sent, from its (remote) url. */
    public static void displayImageToTxChat(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).apply(getRequestOptions()).into(imageView);
    }

    /** A picture of the chat from its local path. */
    public static void displayImageToChat(Context context, ImageView imageView, String localPath) {
        Glide.with(context).load(localPath == null ? null : new File(localPath)).apply(getRequestOptions()).into(imageView);
    }

    /** The first frame of a video at url, scaled to width x height. */
    public static void loadVideoImage(Context context, ImageView imageView, String url, int width, int height) {
        Glide.with(context).load(url)
                .apply(getRequestOptions().frame(0).override(width, height).centerCrop())
                .into(imageView);
    }

    /** A local image or video file (its first frame), scaled to width x height. */
    public static void loadLocalImage(Context context, ImageView imageView, File file, int width, int height) {
        Glide.with(context).load(file)
                .apply(getRequestOptions().frame(0).override(width, height).centerCrop())
                .into(imageView);
    }
}
