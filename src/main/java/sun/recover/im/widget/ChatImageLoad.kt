/*
 * Loads a remote or local image, or a still frame from a video URI, through Glide as a bitmap and
 * shows it in an ImageView whose size follows the bitmap. Every load goes through the same custom
 * target: when the bitmap is ready, resetLayoutParams scales its size into the min and max bounds
 * of the given TSImageParamEntity and writes that size into the view's layout params before the
 * bitmap is set. Callers can pass their own RequestOptions; getReplyRequestOptions supplies the
 * ones used for reply previews.
 */
package sun.recover.im.widget

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.transsion.imwav.R
import sun.recover.bean.TSImageParamEntity
import sun.subaux.glide.MyGlide
import kotlin.math.max
import kotlin.math.min

object ChatImageLoad {

    /**
     * Kotlin chooses this overload over the defaulted one below when no options are passed.
     */
    @JvmStatic
    fun loadImage(image: ImageView, imageUrl: String?, imageParams: TSImageParamEntity) {
        Glide.with(image.context)
            .asBitmap()
            .load(imageUrl)
            .apply(MyGlide.getRequestOptions())
            .into(getCustomViewTarget(image, imageParams))
    }

    @JvmStatic
    fun loadVideo(image: ImageView, videoUrl: String, imageParams: TSImageParamEntity) {
        Glide.with(image.context)
            .asBitmap()
            .load(Uri.parse(videoUrl))
            .apply(MyGlide.getRequestOptions())
            .into(getCustomViewTarget(image, imageParams))
    }

    @JvmStatic
    fun loadImage(image: ImageView, imageUrl: String?, imageParams: TSImageParamEntity, option: RequestOptions = MyGlide.getRequestOptions()) {
        Glide.with(image.context)
                .asBitmap()
                .load(imageUrl)
                .apply(option)
                .into(getCustomViewTarget(image, imageParams))
    }

    @JvmStatic
    fun loadVideo(image: ImageView, videoUrl: String, imageParams: TSImageParamEntity, option: RequestOptions = MyGlide.getRequestOptions()) {
        Glide.with(image.context)
                .asBitmap()
                .load(Uri.parse(videoUrl))
                .apply(option)
                .into(getCustomViewTarget(image, imageParams))
    }


    @JvmStatic
    fun getReplyRequestOptions(): RequestOptions {
        return RequestOptions()
                .fitCenter()
                .error(R.mipmap.icon_img_error)
                .placeholder(R.mipmap.icon_pre_loading)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
    }

    private fun getCustomViewTarget(imgView: ImageView, imageParams: TSImageParamEntity): CustomViewTarget<ImageView, Bitmap> {
        return object : CustomViewTarget<ImageView, Bitmap>(imgView) {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                // With no error drawable in the options, the view keeps whatever it showed before.
                errorDrawable?.let { view?.setImageDrawable(it) }
            }

            override fun onResourceCleared(placeholder: Drawable?) {
                // Glide calls this when the request is cleared, for example before the view is
                // reused for another load; the placeholder is shown only when the options supply
                // one.
                placeholder?.let { view?.setImageDrawable(it) }
            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val bWidth = resource.width
                val bHeight = resource.height
                val imageViewTemp = view
                // The layout params are resized before the bitmap is set, so the view takes the
                // scaled size rather than the raw bitmap size.
                imageViewTemp.layoutParams = resetLayoutParams(imageViewTemp, bWidth, bHeight, imageParams)
                imageViewTemp.setImageBitmap(resource)
            }
        }
    }

    /**
     * 按比例把图片缩放到最小和最大尺寸之间，再把宽高限制在最小/最大尺寸范围内
     */
    @JvmStatic
    fun resetLayoutParams(target: ImageView, bWidth: Int, bHeight: Int, imageParams: TSImageParamEntity): ViewGroup.LayoutParams {
        val minWidth = imageParams.minWidth
        val minHeight = imageParams.minHeight
        val maxWidth = imageParams.maxWidth
        val maxHeight = imageParams.maxHeight

        // The scale-up branch is checked first, so a bitmap below the minimum on one side is
        // enlarged even if the other side is over the maximum. Example with min 100x100 and max
        // 400x400: a 50x200 bitmap gives max(2.0, 0.5) = 2.0, so 100x400; an 800x200 bitmap gives
        // min(0.5, 2.0) = 0.5, so 400x100.
        val scale = if (bWidth < minWidth || bHeight < minHeight) {
            max(minWidth.toDouble() / bWidth, minHeight.toDouble() / bHeight)
        } else if (bWidth > maxWidth || bHeight > maxHeight) {
            min(maxWidth.toDouble() / bWidth, maxHeight.toDouble() / bHeight)
        } else {
            1.0
        }
        var width = (bWidth * scale).toInt()
        var height = (bHeight * scale).toInt()
        // Clamping can change the aspect ratio. With the same bounds, a 50x1000 bitmap scales by
        // 2.0 to 100x2000, and its height is then cut to 400.
        height = if (height < minHeight) minHeight else height
        width = if (width < minWidth) minWidth else width

        height = if (height > maxHeight) maxHeight else height
        width = if (width > maxWidth) maxWidth else width
        // The view's existing layout params object is modified in place and returned. If the view
        // has none yet, setting height throws a NullPointerException.
        val layoutParams = target.layoutParams
        layoutParams.height = height
        layoutParams.width = width
        return layoutParams
    }
}
