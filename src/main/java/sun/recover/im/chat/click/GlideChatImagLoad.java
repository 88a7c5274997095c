/*
 * Loads chat images into image views with Glide and caches the originals on disk. excuteDownload
 * picks the GIF path or the bitmap path from the source URL. Each path shows the remote image or a
 * local file, then starts downloadImg when the local copy is missing. downloadImg fetches the
 * original in the background, copies it into the app's root folder and reports through a callback
 * that records the file against the chat record. loadLocalShareImg shows a local file with rounded
 * corners and sizes its view to the bitmap within minimum and maximum bounds.
 */
package sun.recover.im.chat.click;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.shinichi.library.tool.ui.PhoneUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.transsion.imwav.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import sun.recover.im.act.BaseActivity;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.widget.ChatImageLoad;
import sun.recover.manager.AppComConfig;
import sun.recover.module.BaseStack;
import sun.recover.utils.FileUtil;
import sun.socketlib.utils.LogUtil;
import sun.subaux.glide.MyGlide;

public class GlideChatImagLoad {
    /**
     * Appended to the source URL to form the display URL; downloadImg is given the bare source URL
     * instead.
     */
    public static final String IMG_RESIZE = "?x-oss-process=image/resize,l_150";
    public static final String IMG_RESIZE_SMALL = "?x-oss-process=image/resize,l_50";
    /**
     * 下载图片 && Gif
     */
    public static void excuteDownload(ChatRecord bean, ImageView view) {
        // url stays empty when there is no source URL; loadPng then shows the local file if
        // localUrl is set.
        if (view==null || bean==null) return;
        String url="";
        // The ".gif" test is made on the source URL, because the resize suffix has already been
        // appended to url.
        if (!TextUtils.isEmpty(bean.getSourceUrl())) url=bean.getSourceUrl()+IMG_RESIZE;
        if (bean.getSourceUrl() != null && bean.getSourceUrl().endsWith(".gif")) {
            // Both branches pass the same callback, which hands the record and the downloaded
            // file's absolute file to ChatRecordDBHelper.updataImageLocalUri.
            loadGif(bean, MyGlide.getRequestOptions(), url, bean.getSourceUrl(), bean.getLocalUrl(), view, new GlideImageToView.ImageCall() {
                @Override
                public void onResult(LoadBean bean) {
                    LogUtil.e("destFiel:"+bean.getFile().getAbsolutePath());
                    ChatRecordDBHelper.me().updataImageLocalUri(bean.getDbMsg(),bean.getFile().getAbsoluteFile());
                }
            });
        }else{
            loadPng(bean,url,bean.getSourceUrl(),bean.getLocalUrl(),view,new GlideImageToView.ImageCall() {
                @Override
                public void onResult(LoadBean bean) {
                    LogUtil.e("destFiel:"+bean.getFile().getAbsolutePath());
                    ChatRecordDBHelper.me().updataImageLocalUri(bean.getDbMsg(),bean.getFile().getAbsoluteFile());
                }
            });
        }
    }

    /**
     * 加载网络Gif
     */
    private static void loadGif(ChatRecord bean ,RequestOptions options, String url, String sourceUrl, String localUrl, ImageView view, GlideImageToView.ImageCall callBack) {
        // Casts the current activity from BaseStack to BaseActivity and does nothing unless it
        // reports alive; that same activity is the Glide context.
        if (((BaseActivity) BaseStack.newIntance().currentActivity()).isAlive()) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Height is set equal to the width so the GIF view is square, with the loading icon as
            // its background.
            layoutParams.height = layoutParams.width;
            view.setLayoutParams(layoutParams);
            view.setBackgroundResource(R.mipmap.icon_pre_loading);
            Glide.with(BaseStack.newIntance().currentActivity()).asGif()
                    .load(url)
                    .apply(options).into(view);

            // A download starts here only when localUrl is empty; whether that file still exists
            // is not checked on this path.
            if (TextUtils.isEmpty(localUrl)) {
                downloadImg(bean, BaseStack.newIntance().currentActivity(), sourceUrl, callBack);
            }
        }
    }

    /**
     * 加载网络图片
     */
    private static void loadPng(ChatRecord bean,String url, String sourceUrl, String localUrl, ImageView view, GlideImageToView.ImageCall callBack) {
        if ( ((BaseActivity) BaseStack.newIntance().currentActivity()).isAlive()){
            // The local file is used only when there is no remote url and localUrl is set; a known
            // source URL always loads remotely with SIZE_ORIGINAL, placeholder and error icons and
            // DATA disk caching, while local loads take MyGlide's shared options.
            boolean isLocal = TextUtils.isEmpty(url) && !TextUtils.isEmpty(localUrl);
            Glide.with(BaseStack.newIntance().currentActivity()).asBitmap()
                    .load(isLocal ? Uri.fromFile(new File(localUrl)) : url)
                    .apply(isLocal ? MyGlide.getRequestOptions() :new RequestOptions()
                            .error(R.mipmap.icon_img_error)
                            .override(Target.SIZE_ORIGINAL)
                            .placeholder(R.mipmap.icon_pre_loading)
                            .diskCacheStrategy(DiskCacheStrategy.DATA))
                    .into(new CustomViewTarget<ImageView, Bitmap>(view) {
                        @Override public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            getView().setImageDrawable(errorDrawable);
                        }

                        @Override public void onResourceReady(@NonNull Bitmap resource,
                                                              @Nullable Transition<? super Bitmap>
                                                                      transition) {
                            // The view is resized to the decoded bitmap through
                            // ChatImageLoad.resetLayoutParams with the chat item limits from
                            // AppComConfig before the bitmap is set.
                            int bitmapWidth = resource.getWidth();
                            int bitmapHeight = resource.getHeight();
                            ImageView imageView = getView();
                            imageView.setLayoutParams(ChatImageLoad.resetLayoutParams(imageView, bitmapWidth, bitmapHeight, AppComConfig.get().getChatItemImageParams()));
                            imageView.setImageBitmap(resource);
                        }

                        @Override protected void onResourceLoading(@Nullable Drawable placeholder) {
                            super.onResourceLoading(placeholder);
                            getView().setImageDrawable(placeholder);
                        }

                        @Override protected void onResourceCleared(@Nullable Drawable placeholder) {
                            getView().setImageDrawable(placeholder);
                        }
                    });

            // Downloads the original when no local path is recorded or the recorded file no longer
            // exists, for example after the copy was deleted.
            if (TextUtils.isEmpty(localUrl) || !new File(localUrl).exists())
                downloadImg(bean, BaseStack.newIntance().currentActivity(), sourceUrl, callBack);
        }
    }

    /**
     * Carries the chat record and the file Glide downloaded from the worker to the callback.
     */
    public static class LoadBean {
        ChatRecord dbMsg;
        File file;

        public ChatRecord getDbMsg() {
            return dbMsg;
        }

        public void setDbMsg(ChatRecord dbMsg) {
            this.dbMsg = dbMsg;
        }

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }
    }

    /**
     * 缓存网络图片到本地
     */
    public static void downloadImg(ChatRecord bean,Context context, String url, GlideImageToView.ImageCall callBack) {
        // get() blocks until Glide's download-only request finishes, which is why it runs on the
        // io scheduler; the copy then runs on a new thread, so callBack.onResult is called off the
        // main thread and must not touch views directly.
        Observable.create(new ObservableOnSubscribe<LoadBean>() {
            //耗时操作
            @Override public void subscribe(ObservableEmitter<LoadBean> e) throws Exception {
                try {
                    LoadBean loadBean = new LoadBean();
                    loadBean.setDbMsg(bean);
                    loadBean.setFile(Glide.with(context)
                            .load(url)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get());
                    e.onNext(loadBean);
                    e.onComplete();
                } catch (Exception xe) {
                    // A download failure goes to onError and ends in the printStackTrace handler;
                    // no callback runs.
                    e.onError(xe);
                }
            }

        })
                .subscribeOn(Schedulers.io())               // 在io线程下载
                .observeOn(Schedulers.newThread())       // 在新线程中复制文件
                .subscribe(new Consumer<LoadBean>() {
                    @Override
                    public void accept(LoadBean loadBean) throws Exception {
                        // An exception thrown in this consumer, for example by the copy, also
                        // reaches the error consumer given to subscribe and is only printed.
                        File rootFile = FileUtil.getRootFile();
                        if(!rootFile.exists()){
                                rootFile.mkdirs();
                        }
                        // The copy keeps the cached file's name inside FileUtil.getRootFile();
                        // callBack runs only when FileUtil.copy returns true, and it receives
                        // loadBean unchanged, whose file is the one Glide returned rather than
                        // destFile.
                        File destFile =new File(rootFile,loadBean.getFile().getName());
                        boolean copy = FileUtil.copy(loadBean.getFile(), destFile);
                        if (copy) {
                            if(callBack!=null){
                                callBack.onResult(loadBean);
                            }
                        }
                    }
                }, throwable -> throwable.printStackTrace());
    }


    /**
     * Shows a local file as a bitmap with corners rounded by AppComConfig's common radius, loading
     * a 0.3 size-multiplier thumbnail alongside, then sizes the view to the bitmap.
     */
    public static void loadLocalShareImg(File destFiel, ImageView imgAd) {
        Glide.with(BaseStack.newIntance().currentActivity())
                .asBitmap()
                .load(Uri.fromFile(destFiel))
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(AppComConfig.get()
                        .getCommonImgRound()))
                        .error(R.mipmap.icon_img_error)
                        .placeholder(R.mipmap.icon_pre_loading)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)).thumbnail(0.3f)

                .into(new CustomViewTarget<ImageView, Bitmap>(imgAd) {
            @Override public void onLoadFailed(@Nullable Drawable errorDrawable) {
                getView().setImageDrawable(errorDrawable);
            }

            @Override public void onResourceReady(@NonNull Bitmap resource,
                                                  @Nullable Transition<? super Bitmap>
                                                          transition) {
                int bitmapWidth = resource.getWidth();
                int bitmapHeight = resource.getHeight();
                ImageView imageView = getView();
                imageView.setLayoutParams(resetLayoutParams(imageView, bitmapWidth, bitmapHeight));
                imageView.setImageBitmap(resource);
                // Asks for a redraw once the new size and bitmap are set.
                imageView.invalidate();

            }

            @Override protected void onResourceLoading(@Nullable Drawable placeholder) {
                super.onResourceLoading(placeholder);
                getView().setImageDrawable(placeholder);
            }

            // Keeps the view between a minimum of roomWidth by roomWidth/2 and a maximum of its
            // current width by its max height. Take roomWidth 200 px (room height 100) and a 600
            // px wide view. A 100×40 bitmap is below the minimum, so scale is max(2, 2.5) = 2.5,
            // giving 250×100. A 1200×800 bitmap with max height 800 gets min(0.5, 1) = 0.5, giving
            // 600×400. A 400×300 bitmap fits and keeps scale 1.
            private ViewGroup.LayoutParams resetLayoutParams(ImageView imageView,
                                                             int bitmapWidth,
                                                             int bitmapHeight) {
                int roomWidth = PhoneUtil.dp2px(imageView.getContext(), 100f);//最小宽度
                int roomHeight = roomWidth/2;

                int viewWidth = imageView.getWidth();
                // An ImageView's max height is Integer.MAX_VALUE unless set, in which case only
                // the width cap applies.
                int viewHeight = imageView.getMaxHeight();//最大高度

                double scale;
                if (bitmapWidth>= roomWidth && bitmapHeight>=roomHeight) {
                    if (bitmapWidth <= viewWidth && bitmapHeight <= viewHeight) {
                        scale = 1;
                    } else {
                        scale = Math.min(viewWidth / (double) bitmapWidth, viewHeight / (double) bitmapHeight);
                    }
                }
                else {
                    scale = Math.max(roomWidth/(double) (bitmapWidth), roomHeight/(double)bitmapHeight);
                }
                int scaleWidth = (int) (bitmapWidth* scale);
                int scaleHeight = (int) (bitmapHeight* scale);
                scaleWidth = scaleWidth < roomWidth ? roomWidth : scaleWidth;
                scaleHeight = scaleHeight < roomHeight ? roomHeight : scaleHeight;

                // The upper clamps run after the lower ones and win, so a view narrower than
                // roomWidth, or one not yet measured with width 0, ends up narrower than the
                // minimum.
                scaleWidth = scaleWidth > viewWidth ? viewWidth :scaleWidth;
                scaleHeight = scaleHeight > viewHeight ? viewHeight: scaleHeight;

                // The view's own params object is changed and returned, so the caller's
                // setLayoutParams applies the new size.
                ViewGroup.LayoutParams router_img = imageView.getLayoutParams();
                router_img.height = scaleHeight;
                router_img.width = scaleWidth;


                return router_img;
            }

            // Showing the placeholder when Glide clears the request keeps the view from holding on
            // to a bitmap Glide has released, as CustomViewTarget requires.
            @Override protected void onResourceCleared(@Nullable Drawable placeholder) {
                getView().setImageDrawable(placeholder);
            }
        });
    }
}
