/*
 * Static helpers that fill chat-row views. They load message images through Glide, copy a
 * downloaded original into the downloads folder, and bind avatars, names and map previews from the
 * user and group tables, keyed by the record's send id. The two image loaders run only while the
 * current BaseStack activity is alive. They show a loading placeholder and load the local file
 * when one is recorded, otherwise the remote path. Only when no local file is recorded do they
 * start downloadImg, whose ImageFileCall is told about the saved copy. The name and icon binders
 * treat source type 1 differently from every other value.
 */
package sun.recover.im.chat.click;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import sun.recover.im.act.BaseActivity;
import sun.recover.im.chat.BeanMap;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.User;
import sun.recover.module.BaseStack;
import sun.recover.utils.FileUtil;
import sun.recover.utils.GlobalUtils;
import sun.subaux.baidu.MapClickImf;
import sun.subaux.baidu.NMapView;
import sun.subaux.glide.MyGlide;
import sun.subaux.im.usermanager.MeUtils;

public class GlideImageToView {


    /**
     * Copies the layout width into the height, so the GIF box is square. The given options are
     * applied to the GIF request, and the placeholder stays set as background behind the image.
     */
    private static void loadGif(RequestOptions options, String path, String dspath, String localurl, final ImageView view, final ImageFileCall call) {//gif图片加载处理
        // The cast assumes the top activity is a BaseActivity. If it is not alive, nothing is
        // loaded and no download starts.
        BaseActivity baseActivity = (BaseActivity) BaseStack.newIntance().currentActivity();
        if (baseActivity.isAlive()) {
            ViewGroup.LayoutParams para = view.getLayoutParams();
            int height = para.width;
            para.height=height;
            view.setLayoutParams(para);
              view.setBackgroundResource(com.transsion.imwav.R.mipmap.icon_pre_loading);
            Glide.with(BaseStack.newIntance().currentActivity())
                    .asGif()
                    .load(TextUtils.isEmpty(localurl) ? path : localurl)
                    .apply(options)
                       .into(view);
            if (TextUtils.isEmpty(localurl)) {
                downloadImg(BaseStack.newIntance().currentActivity(), dspath,call);
            }
        }
    }

    /**
     * Sizes the view from the decoded drawable, not from the layout, and draws the image as the
     * view's background, replacing the placeholder set in onStart. The 0.2 thumbnail shows a
     * fifth-size preview first, and the request uses MyGlide's shared options.
     */
    private static void loadPng(RequestOptions options, String path, String dspath, String localurl, final ImageView target, final ImageFileCall call) {//加载普通图像处理

        BaseActivity baseActivity = (BaseActivity) BaseStack.newIntance().currentActivity();
        if (baseActivity.isAlive()) {
            Glide.with(BaseStack.newIntance().currentActivity())
                    .asDrawable()
                    .load(TextUtils.isEmpty(localurl) ? path : localurl)
                    .thumbnail(0.2f)
                    .apply(MyGlide.getRequestOptions())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            int width = resource.getMinimumWidth();
                            int height = resource.getMinimumHeight();
                            ViewGroup.LayoutParams para;
                            para = target.getLayoutParams();
                            // Landscape images get height 288 and a width kept in ratio. For 800
                            // by 400, 800*360/400 is 720, and times 0.8 gives 576; the first width
                            // assignment is overwritten at once. Square and portrait images get
                            // width 300 and a proportional height, so 400 by 800 becomes 300 by
                            // 600. Both divisions are integer, so a zero height here, or a zero
                            // width below, throws ArithmeticException.
                            if (width > height) {
                                para.width = 360;
                                float ch = width * 360 / height;
                                para.width = (int) (ch * 0.8);
                                para.height = 288;
                            } else {
                                para.width = 300;
                                para.height = 300 * height / width;
                            }
                            target.setLayoutParams(para);
                            target.setBackground(resource);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            target.setBackgroundResource(com.transsion.imwav.R.mipmap.icon_pre_loading);
                        }
                    });

            if (TextUtils.isEmpty(localurl)) {
                downloadImg(BaseStack.newIntance().currentActivity(), dspath,call);
            }
        }
    }


    public void savePicture(final Context context, String fileName, String url) {

        Glide.with(context)
                .asFile()
                .load(url)
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                    }

                });

    }

    /**
     * Fetches the original-size file through Glide on an io thread, then on a fresh thread copies
     * it into the downloads folder. The copy is named with the current milliseconds plus ".jpg",
     * whatever the source format. The media-scan broadcast and the callback follow only a
     * successful copy. The callback runs on that background thread, so a listener touching views
     * must switch to the main thread itself.
     */
    public static void downloadImg(Context mContext, final String path,ImageFileCall call) {
        //这里切线程
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                try {
                    // get() blocks until Glide has the file, which is why this work is subscribed
                    // on Schedulers.io().
                    File file = Glide.with(mContext).load(path).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    emitter.onNext(file);
                    emitter.onComplete();
                } catch (Exception e) {
                    // A failed fetch is passed on as an error, so neither the copy nor the callback
                    // runs.
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(file -> {
                        File appDir = new File(FileUtil.getDownloadsPath());
                        if (!appDir.exists()) {
                            appDir.mkdirs();
                        }
                        String fileName = System.currentTimeMillis() + ".jpg";
                        File destFile = new File(appDir, fileName);

                        if (FileUtil.copy(file, destFile)) {//这个方法不一定成功

                        // 最后通知图库更新
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(destFile.getPath()))));

                        if (call != null) {
                            call.onResult(destFile);
                        }
                        }
                }, throwable -> throwable.printStackTrace());
    }





    /**
     * Downloading, caching and binding are all left to GlideChatImagLoad.excuteDownload.
     */
    public static void loadImageView(ChatRecord chat,ImageView view ){
        GlideChatImagLoad.excuteDownload(chat,view);
    }

    public static void loadGroupSenderIcon(ImageView view, ChatRecord dbMsgUser) {
        if (view == null)
            return;

        // A missing user leaves model null; this both selects the default avatar and makes the
        // long-press handler below decline the event.
        User model = UserDBHelper.me().getUSer(dbMsgUser.getSendId() + "");
        if (model != null && !TextUtils.isEmpty(model.getAvatar())) {
            MyGlide.displayAvatarImage(view.getContext(), view, model.getAvatar());
        } else {
  view.setImageResource(com.transsion.imwav.R.drawable.ic_avatar_default);
        }

        // For source type 1 only, a long press passes the stored sender to addValueUSerChatAuto
        // and consumes the event. With no stored user it returns false. For other source types,
        // any listener already on the view is left as it is.
        if (dbMsgUser!=null&&dbMsgUser.getSourceType()==1) {
            view.setOnLongClickListener(v -> {
                if (model!=null) {
                    BaseStack.newIntance().addValueUSerChatAuto(model);
                    return true;
                }
                return false;
            });

           }
    }

    /**
     * Source type 1 reads the send id as a group id and shows the group avatar; every other type
     * reads it as a user id. Both fall back to the default drawable when the record or its avatar
     * is missing.
     */
    public static void loadImgIcon(ImageView view, ChatRecord dbMsgUser) {
        if (view == null)
            return;
        if (dbMsgUser.getSourceType() == 1) {
            Group model = GroupDBHelper.me().getDbBeanGroup(dbMsgUser.getSendId() + "");
            if (model != null && !TextUtils.isEmpty(model.getAvatar())) {
                MyGlide.displayAvatarImage(view.getContext(), view, model.getAvatar());
            } else {
                view.setImageResource(com.transsion.imwav.R.drawable.ic_avatar_default);
            }
        } else {
            User model = UserDBHelper.me().getUSer(dbMsgUser.getSendId() + "");
            if (model != null && !TextUtils.isEmpty(model.getAvatar())) {
                MyGlide.displayAvatarImage(view.getContext(), view, model.getAvatar());
            } else {
                view.setImageResource(com.transsion.imwav.R.drawable.ic_avatar_default);
            }
        }

    }

    /**
     * Only a null avatar is rejected here, so an empty string is passed to MyGlide. The fallback
     * sets the default as background rather than as image.
     */
    public static void loadImgMe(ImageView view) {
        if (view == null) {
            return;
        }
        //自己信息
        User uSer = UserDBHelper.me().getUSer(MeUtils.getId() + "");
        if (uSer != null && uSer.getAvatar() != null) {
            MyGlide.displayAvatarImage(view.getContext(), view, uSer.getAvatar());
        } else {
            view.setBackground(BaseStack.newIntance().currentActivity().getResources()
                    .getDrawable(com.transsion.imwav.R.drawable.ic_avatar_default));
        }

    }

    /**
     * Shows the sender name only for source type 1 and hides the view otherwise. If the user is
     * not stored, the view is still shown with whatever text it already held.
     */
    public static void loadName(ChatRecord dbMsgUser, TextView text) {
        if (dbMsgUser.getSourceType() == 1) {
            long source = dbMsgUser.getSendId();
            User usr = UserDBHelper.me().getUSer(source + "");
            if (usr != null) {
                text.setText(GlobalUtils.buildName(usr));
            }
            text.setVisibility(View.VISIBLE);
        } else {
            text.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same source-type rule as loadImgIcon. A missing record leaves the text untouched,
     * and visibility is never changed here.
     */
    public static void loadMultName(ChatRecord dbMsgUser, TextView text) {
        long source;
        source = dbMsgUser.getSendId();
        if (dbMsgUser.getSourceType() == 1) {
            Group group = GroupDBHelper.me().getDbBeanGroup(source + "");
            if (group != null) {
                text.setText(group.getName());
            }
        } else {
            User usr = UserDBHelper.me().getUSer(source + "");
            if (usr != null) {
                text.setText(GlobalUtils.buildName(usr));
            }
        }

    }

    /**
     * The message body must be JSON that fastjson maps to BeanMap. The one parsed object feeds
     * both the preview and the click handler on the surrounding layout.
     */
    public static void loadMap(ChatRecord dbMsgUser, NMapView mapView, ViewGroup onChildLayout) {//地图加载
        BeanMap localUrl = JSON.parseObject(dbMsgUser.getMsg(), BeanMap.class);
        mapView.setValue(localUrl);
        onChildLayout.setOnClickListener(new MapClickImf(localUrl));
    }


    public  interface  ImageCall{
        void  onResult(GlideChatImagLoad.LoadBean loadbean);
    }

    /**
     * Called only after downloadImg's copy succeeds, on a background thread.
     */
    public interface ImageFileCall{
        void  onResult(File  file);
    }
}
