/*
 * Shows the signed-in user's profile from the local user table and lets them change the avatar and
 * nickname. Tapping upIcon opens a bottom popup with a photo option and a gallery option. The
 * gallery path goes through EasyPhotos, then onActivityResult passes the chosen file to UCrop for
 * a square crop of at most 150 pixels, and startUpImgIcon uploads the cropped file. A successful
 * upload bumps the stored avatar version, refreshes group avatars and redraws the image, and a
 * token refresh retries the upload from the start. onActivityResult sends every result to four
 * handlers, and each one acts only on its own request code.
 */
package sun.recover.im.act;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.transsion.imwav.R;
import com.transsion.tsbase.track.bean.TrackBaseEntity;
import com.transsion.tsbase.track.utils.TrackerUtils;
import com.transsion.tsbase.ui.dialog.TSBaseLoadingDialog;
import com.transsion.tsbase.utils.ToastUtil;
import com.transsion.tslog.LogUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sun.recover.im.SunApp;
import sun.recover.im.chat.ChatMsgSend;
import sun.recover.im.chat.choose.GlideEnginePic;
import sun.recover.im.chat.notifybean.UserAvatarBean;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.dblib.entity.User;
import sun.recover.log.Nlog;
import sun.recover.manager.USerUtils;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.T;
import sun.recover.utils.groupavatar.GroupAvatarLoader;
import sun.subaux.backstage.HttpFileCallBack;
import sun.subaux.backstage.HttpFileUp;
import sun.subaux.backstage.bean.BeanHttpObject;
import sun.subaux.glide.MyGlide;
import sun.subaux.im.login.ServerTxMsg;
import sun.subaux.im.usermanager.MeUtils;
import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.builder.PutBuilder;
import sun.subaux.oknet.response.FreshTokenResponseHandler;

public class InfoUser extends BaseActivity {

    //修改放回获取昵称的值
    public static String MODIFY_NICKNAME_KEY = "nickName";
    /**
     * Passed to nextActResult when opening ModifyNickNameAct and checked again in
     * handleModifyNicknameResult. Both places must use the same value.
     */
    private int MODIFY_NICKNAME_REQUEST_CODE = 10;
    private int CLIP_INTENT_REQUEST = 19;
    private TextView tvNickName;
    /**
     * Loaded in initInfo and reused by the upload callbacks to update the avatar version and
     * redraw the image.
     */
    User uSer;
    ImageView imgIcon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infouser);
        setHeadTitle(getString(R.string.string_personal));
        hideRightActive();
        initInfo();
    }

    /**
     * Looks up the current user by MeUtils.getId() as a string. If there is no record, it returns
     * before touching any view, so all fields keep their layout defaults.
     */
    public void initInfo() {
        uSer = UserDBHelper.me().getUSer(MeUtils.getId() + "");
        Nlog.showHttp("----------------------info:" + uSer);
        if(uSer == null) {
            return;
        }
        if (uSer.getDepartmentName() != null) {
            TextView textViewDep = findViewById(R.id.tvDepartment);
            textViewDep.setText(uSer.getDepartmentName());
        }
        TextView positionTx = findViewById(R.id.tvJob);
        // Shows a placeholder string when the position name is null or empty.
        positionTx.setText(TextUtils.isEmpty(uSer.getPositionName()) ? getString(R.string.string_no_position_present) : uSer.getPositionName());
        TextView phoneTx = findViewById(R.id.tvPhone);
        TextView noTx = findViewById(R.id.tvUserNo);
        TextView tvName = findViewById(R.id.tvName);
        tvName.setText(uSer.getRealName());
        if (uSer.getJobNumber() != null) {
            noTx.setText(uSer.getJobNumber());
        }

        tvNickName = findViewById(R.id.tvNickName);
        if (!TextUtils.isEmpty(uSer.getNickName())) {
            tvNickName.setText(uSer.getNickName());
        }

        if (uSer.getCellphone() != null) {
            // Registers this activity as the click listener. onClick passes every click to the
            // base class first and reacts itself only to upIcon.
            phoneTx.setOnClickListener(this);
            phoneTx.setText(uSer.getCellphone());
        } else {
            phoneTx.setVisibility(View.GONE);
        }
        TextView mailTx = findViewById(R.id.tvMail);
        if (uSer.getEmail() != null) {
            mailTx.setText(uSer.getEmail());
        }
        imgIcon = findViewById(R.id.imgIcon);
        if (uSer.getAvatar() != null) {
            MyGlide.displayAvatarImage(this, imgIcon, uSer.getAvatar());
        }
        // The avatar edit entry point. Its click reaches showPop through onClick.
        findViewById(R.id.upIcon).setOnClickListener(this);
        if (uSer.getLocation() != null) {
            TextView locationTx = findViewById(R.id.tvLocation);
            locationTx.setText(uSer.getLocation());
        }
        if (uSer.getPositionName() != null) {
            TextView jobTx = findViewById(R.id.tvJob);
            jobTx.setText(uSer.getPositionName());
        }
        if (uSer.getOwnerCorp() != null) {
            TextView companyTx = findViewById(R.id.tvCompany);
            companyTx.setText(uSer.getOwnerCorp());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.upIcon) {
            showPop(v);
        }
    }

    /**
     * 修改昵称
     *
     * @param view
     */
    public void changeNickName(View view) {
        // Passes the currently shown nickname as the extra. The new name comes back under
        // MODIFY_NICKNAME_KEY.
        ActJumpUtils.nextActResult(this, ModifyNickNameAct.class, tvNickName.getText().toString(), MODIFY_NICKNAME_REQUEST_CODE);
    }

    /**
     * The inflated bottom sheet reuses menuVideo as "take photo" and tvAudio as "select photo".
     * While the sheet is shown the window is dimmed to 0.4 alpha, and the dismiss listener
     * restores it to 1. Each option dismisses the sheet first, so the dimming is gone before the
     * next screen opens.
     */
    public void showPop(View v) {
        View contentView = getLayoutInflater().inflate(R.layout.bottom_deluser, null);
        // 创建一个PopuWidow对象
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.findViewById(R.id.menuVideo).setOnClickListener(v14 -> {
            popupWindow.dismiss();
            // Needs both CAMERA and WRITE_EXTERNAL_STORAGE. Below API 23 there are no runtime
            // requests, so nothing is asked. After a grant nothing here resumes the action, and
            // the user has to tap again.
            if (!checkPermission()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions();
                }
                return;
            } else {
                takePhoto();
            }
        });

        ((TextView) contentView.findViewById(R.id.menuVideo)).setText(getResourceString(R.string.string_take_photo));

        contentView.findViewById(R.id.cancel).setOnClickListener(v6 -> popupWindow.dismiss());

        ((TextView) contentView.findViewById(R.id.menuVideo)).setTextSize(18f);
        ((TextView) contentView.findViewById(R.id.menuVideo)).setTextColor(Color.parseColor("#333333"));
        ((TextView) contentView.findViewById(R.id.tvAudio)).setText(getResourceString(R.string.string_select_photo));
        ((TextView) contentView.findViewById(R.id.tvAudio)).setTextSize(18f);
        ((TextView) contentView.findViewById(R.id.tvAudio)).setTextColor(Color.parseColor("#333333"));

        // 设置按钮的点击事件
        ((TextView) contentView.findViewById(R.id.tvAudio)).setOnClickListener(v13 -> {
            popupWindow.dismiss();
            openPic();
        });

        // Focusable plus outside-touchable lets a touch outside the sheet or the back key dismiss
        // it, which also runs the alpha restore.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = .4f;
        getWindow().setAttributes(lp);

        popupWindow.setOnDismissListener(() -> {
            WindowManager.LayoutParams restoredAttrs = getWindow().getAttributes();
            restoredAttrs.alpha = 1f;
            getWindow().setAttributes(restoredAttrs);
        });

        //设置弹出动画
        popupWindow.setAnimationStyle(R.style.bottom_pop_animation);

        // Anchored to the bottom of the window and raised by the ten20 dimension.
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, (int) SunApp.sunApp.getDimenWidth(R.dimen.ten20));
    }

    private void takePhoto() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All four handlers run for every result. Each one returns unless its own request code
        // matches, so their order does not change which one acts.
        super.onActivityResult(requestCode, resultCode, data);
        sendImageAndVideo(requestCode, resultCode, data);
        cameraImageVideo(requestCode, resultCode, data);
        handleModifyNicknameResult(requestCode, resultCode, data);
        cropImage(requestCode, resultCode, data);
    }

    /**
     * 处理修改昵称的返回值
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void handleModifyNicknameResult(int requestCode, int resultCode, Intent data) {
        // Acts only on an OK result with a non-null intent. A null nickname extra leaves the
        // current text in place.
        if (resultCode == Activity.RESULT_OK && requestCode == MODIFY_NICKNAME_REQUEST_CODE && data != null) {
            String nickName = data.getStringExtra(MODIFY_NICKNAME_KEY);
            if (nickName != null) {
                tvNickName.setText(nickName);
            }
        }
    }

    //相册选择结果，取第一张去裁剪
    public void sendImageAndVideo(int requestCode, int resultCode, Intent data) {
        // Takes only the first photo. openPic limits the album to one picture with setCount(1).
        if (resultCode == Activity.RESULT_OK && requestCode == GlideEnginePic.CHOOSE_REQUEST && data != null) {
            List<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (resultPhotos != null && resultPhotos.size() > 0) {
                final String sourcePath = resultPhotos.get(0).path;
                cropAvatar(sourcePath);
            }
        }
    }

    /**
     * The crop output goes into the external cache directory, named as the package name plus "_"
     * plus the source file name. For example, a source ending in IMG_1.jpg is written as
     * "<package>_IMG_1.jpg". A 1:1 ratio and a 150x150 maximum make the avatar square, and the
     * result returns through UCrop.REQUEST_CROP to cropImage.
     */
    private void cropAvatar(String filePath) {
        final UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setStatusBarColor(Color.WHITE);
        options.setToolbarColor(Color.WHITE);
        final Uri sourceUri = Uri.fromFile(new File(filePath));
        final String string = new File(filePath).getName();
        final Uri destinationUri = Uri.fromFile(new File(InfoUser.this.getExternalCacheDir(), getPackageName() + "_" + string));
        UCrop.of(sourceUri, destinationUri).withAspectRatio(1, 1).withMaxResultSize(150, 150).withOptions(options).start(this);
    }

    private static final int REQUEST_IMAGE_CODE = 500;

    /**
     * Matches request code 500 and a non-null intent, then sends the "path" extra to cropAvatar.
     */
    public void cameraImageVideo(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE_CODE && data != null) {
            final String path = data.getStringExtra("path");
            cropAvatar(path);
        }
    }

    /**
     * 图片裁剪，结果处理
     *
     * @param resultCode
     * @param data
     */
    public void cropImage(int requestCode, int resultCode, Intent data) {
        // Reads UCrop's output Uri. A null output shows the crop failure toast instead of
        // uploading.
        if (requestCode == UCrop.REQUEST_CROP && data != null) {
            Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                final File file = new File(resultUri.getPath());
                String absolutePath = file.getAbsolutePath();
                startUpImgIcon(absolutePath);
            } else {
                ToastUtil.showFailureToast(R.string.crop_failure_tip, 0);
            }
        }
    }

    /**
     * 打开图片选择软件
     */
    private void openPic() {
        // With read access already granted, opens a single-photo album with no video or GIF.
        // Otherwise it requests the permission with code 201, the same code requestPermissions
        // uses, and returns without opening the album.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            EasyPhotos.createAlbum(this, true, GlideEnginePic.getInstance())
                    .setFileProviderAuthority(getPackageName())
                    .setCount(1)
                    .setVideo(false)
                    .setGif(false)
                    .start(GlideEnginePic.CHOOSE_REQUEST);
        } else {
            ActivityCompat.requestPermissions(BaseStack.newIntance().currentActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
            return;
        }
    }

    /**
     * Returns true only when both the camera permission and the write-storage permission are
     * granted.
     */
    private boolean checkPermission() {
        boolean isCameraPermission;
        isCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
        boolean isExternalStorage;
        isExternalStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        return (isCameraPermission && isExternalStorage);
    }

    /**
     * 请求权限
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermissions() {
        final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        this.requestPermissions(permissions, 201);
    }

    /**
     * 上传用户头像
     */
    public void startUpImgIcon(String localPath) {
        // A null or empty path is ignored before any dialog is shown.
        if (TextUtils.isEmpty(localPath)) {
            return;
        }
        // A cancelable loading dialog. Each upload callback dismisses it if it is still showing.
        TSBaseLoadingDialog dialog = new TSBaseLoadingDialog(this);
        dialog.setMessage(R.string.string_upload_loading);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        File file = new File(localPath);
        // The upload is keyed by getEMPNo(). The callbacks below handle success, failure and token
        // refresh separately.
        HttpFileUp.upUserAvatarFile(file, getEMPNo(), new HttpFileCallBack(file, null) {
            @Override
            public void respSuccess(BeanHttpObject response, ChatRecord chatRecord, File hitFile) {
                //先改更新头像版本号
                uSer.updateAvatarVersion();
                UserDBHelper.me().updateAvatarVersion(uSer.getUserId(), uSer.getAvatarVersion());
                //主动刷新群头像
                GroupAvatarLoader.getInstance().refreshGroupAvatarByEmpNo(uSer.getJobNumber());
                // View work in this callback is posted through runUiThread.
                runUiThread(() -> {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    MyGlide.displayAvatarImage(InfoUser.this, imgIcon, uSer.getAvatar());
                });
            }

            @Override
            public void respFail(String error_msg, ChatRecord historyMsg) {
                runUiThread(() -> {
                    // Hides the base class's loading dialog as well as the dialog created in this
                    // method.
                    InfoUser.this.hideLoadingDialog();
                });
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Nlog.showHttp(error_msg);
                //上报
                TrackBaseEntity entity = new TrackBaseEntity();
                entity.setAction("UPLOAD_IMAGE_" + getEMPNo());
                entity.setResponseMsg(error_msg);
                TrackerUtils.sendEvent(entity);
                LogUtils.e("upUserAvatarFile", "respFail error_msg=" + error_msg);
                ToastUtil.showFailureToast(R.string.string_upload_failure, 0);
            }

            @Override
            public void respFreshTokenSuccess() {
                runUiThread(() -> {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                });
                // After a token refresh, the whole upload starts again with a new dialog. It
                // repeats as many times as the server asks for a refresh.
                startUpImgIcon(localPath);
            }


        });
    }

    /**
     * 上传头像
     *
     * @param uSer
     */
    public void uploadHeadImg(User uSer) {
        // Sends a PUT request whose JSON body holds only the avatar field, authorized with the
        // token from USerUtils.
        PutBuilder builder = MyOkHttp.getInstance().put();
        builder.url("http://gateway.example:22002/api/user-center/v1/users/userinfo");
        Map map = new HashMap();
        map.put("avatar", uSer.getAvatar());
        builder.jsonParams(JSON.toJSON(map).toString());
        builder.addHeader("Authorization", USerUtils.getToken());
        Nlog.showHttp("uploadHeadImg:" + JSON.toJSON(uSer).toString());
        builder.enqueue(new FreshTokenResponseHandler() {
            @Override
            public void respSuccess(BeanHttpObject response) {
                try {
                    // On success, saves the user locally, shows a toast, calls BaseStack.upIcon
                    // and sends a notify message whose body is a UserAvatarBean with the avatar
                    // URL. The value 50 is passed as the third argument of notifyUSerDbMsg. Any
                    // exception in these steps is caught and only printed.
                    UserDBHelper.me().update(uSer);
                    T.show(getResourceString(R.string.string_upload_success));
                    BaseStack.newIntance().upIcon();
                    //给群友发更新消息
                    UserAvatarBean userAvatarBean = new UserAvatarBean();
                    userAvatarBean.setSourceUrl(uSer.getAvatar());
                    ServerTxMsg.sendUSerNotifyMsg(ChatMsgSend.notifyUSerDbMsg(JSON.toJSONString(userAvatarBean), MeUtils.getId(), 50));
                    Nlog.show("uploadHeadImg:" + response.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void respFreshTokenSuccess() {
                // A refreshed token resends the same user's avatar by calling this method again.
                uploadHeadImg(uSer);
            }

            @Override
            public void responProgress(long bytesWritten, long contentLength) {

            }

            @Override
            public void respFail(int code, String error_msg) {
                // A failure is only logged. The local record and the UI are left unchanged.
                Nlog.showHttp("uploadHeadImg:" + error_msg);
            }
        });
    }


}
