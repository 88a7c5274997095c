/*
 * Builds and shows the app's dialogs through one lazily created shared instance that tracks at
 * most one MaterialDialog at a time. Each show method inflates a layout, fills its views, wires
 * button handlers, then passes the view to showMaterialDialog, which closes any dialog still
 * showing before opening the new one. Button handlers call dismiss first, which closes and forgets
 * the stored dialog, then run their action: re-login or logout, forwarding chat records, handing
 * typed text to a listener, or leaving the current screen. Handlers that cast the context to
 * Activity need an Activity context.
 */
package sun.recover.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chs.filepicker.filepicker.util.FileUtils;
import com.transsion.imwav.R;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import sun.recover.im.MainActivity;
import sun.recover.im.SunApp;
import sun.recover.im.act.SplashAct;
import sun.recover.im.chat.click.GlideChatImagLoad;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.dblib.entity.User;
import sun.recover.manager.USerUtils;
import sun.recover.module.BaseStack;
import sun.recover.module.commonselector.CommonSelectorItemBean;
import sun.recover.service.ServiceHandler;
import sun.recover.service.TcpService;
import sun.recover.utils.groupavatar.GroupAvatarLoader;
import sun.socketlib.utils.LogUtil;
import sun.subaux.glide.MyGlide;
import sun.subaux.im.login.ServerTxMsg;
import sun.subaux.im.usermanager.MeUtils;

public class DialogHandler {
    /**
     * Created on the first call to me(); no shown code resets it.
     */
    private static DialogHandler mInstance;
    /**
     * Dialog currently held by this helper. Each showMaterialDialog call replaces it and dismiss
     * sets it to null, so only the latest dialog is tracked.
     */
    private MaterialDialog materialDialog;

    public interface DialogListener {
        /**
         * type carries a DialogType value (only TYPE_TIME exists), and content is the text
         * gathered by the dialog.
         */
        void onClick(@DialogType int type, String content);
    }

    public interface OnSendListener {
        void onSend(@DialogType int type, String content);
    }

    /**
     * A plain runtime-retained annotation, so the compiler does not restrict which ints are passed
     * where it is applied.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface DialogType {
        /**
         * The only constant; both the burn-time dialog and the share dialog's send button report
         * it.
         */
        int TYPE_TIME = 1;
    }


    private DialogHandler() {

    }

    /**
     * Checks for null outside the lock to skip synchronizing once the instance exists, and again
     * inside so two threads racing the first call still create only one instance.
     */
    public static DialogHandler me() {
        if (mInstance == null) {
            synchronized (DialogHandler.class) {
                if (mInstance == null) mInstance = new DialogHandler();
            }
        }
        return mInstance;
    }

    public void showMaterialDialog(Context context, View inflate) {
        // Defaults to a dialog that back press or an outside touch can cancel.
        showMaterialDialog(context, inflate, true);
    }

    public void showMaterialDialog(Context context, View inflate, boolean isDissmiss) {
        // Closes the previous dialog first; otherwise it would stay on screen with no reference
        // left to dismiss it once the field is overwritten.
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
        }
        materialDialog = new MaterialDialog(context, MaterialDialog.getDEFAULT_BEHAVIOR());
        materialDialog.setContentView(inflate);
        // One flag drives both outside-touch and back-key cancelling, so false forces the user to
        // press a button.
        materialDialog.setCanceledOnTouchOutside(isDissmiss);
        materialDialog.setCancelable(isDissmiss);
        materialDialog.show();
    }

    public void showOtherLoginDialog(final Context context) {
        LogUtil.e("在其他地方登录");
        // Marks the session as logged out and stops the service before the dialog appears, so no
        // connection stays active while the user decides.
        USerUtils.setLoginStatus(false);
        ServiceHandler.me().stopService(context);


        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_other_login, null);
        inflate.findViewById(R.id.relogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the login flag before restarting the service with the login-start
                // action, reversing the two steps taken above.
                dismiss();
                USerUtils.setLoginStatus(true);
                ServiceHandler.me().startService(context, TcpService.SOCKET_CONNECT_START_LOGIN, null);
            }
        });
        inflate.findViewById(R.id.sure).setOnClickListener(v -> {
            dismiss();
            BaseStack.newIntance().outLogin(context);
        });
        // Not cancelable, so the user must choose re-login or logout.
        showMaterialDialog(context, inflate, false);
    }

    public void showTransmitDialog(final Context context, final int mergeType, CommonSelectorItemBean bean, ArrayList<ChatRecord> chatRecords) {
        LogUtil.e("显示转发对话框");
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_transmit, null);
        ImageView imag_head = inflate.findViewById(R.id.objHeadTv);
        TextView txtName = inflate.findViewById(R.id.objNameTv);
        TextView txtMessge = inflate.findViewById(com.vivo.push.R.id.content);
        EditText ed_message = inflate.findViewById(R.id.messageBoardTv);
        txtName.setText(bean.name);
        // Here type 2 takes the group avatar path, with the group looked up by bean.id; any other
        // type loads bean.avatar directly.
        if (bean.type == 2) {
            GroupAvatarLoader.getInstance().displayGroupAvatar(GroupDBHelper.me().getDbBeanGroup(bean.id), imag_head);
        } else {
            MyGlide.displayAvatarImage(context, imag_head, bean.avatar);
        }
        // chatRecords must be non-empty, or get(0) throws; the first record alone decides the
        // merged-forward tip.
        ChatRecord chatRecord = chatRecords.get(0);
        // 112: merged forward, otherwise one by one
        if (mergeType == 112) {
            // Source types 0, 2 and 4 name the other chat party, while 1 names the group from the
            // record's team id; any other value leaves the text view unchanged.
            switch (chatRecord.getSourceType()) {
                case 0:
                    String mUName;
                    // The other party is whichever id is not the current user: if receiId is 10
                    // and 10 is my id, sendId 7 gives userId "7".
                    String userId = chatRecord.getReceiId() == MeUtils.getId() ? chatRecord.getSendId() + "" : chatRecord.getReceiId() + "";
                    User user = UserDBHelper.me().getUSer(userId);
                    mUName = GlobalUtils.buildName(user);
                    txtMessge.setText(context.getString(R.string.string_forward_dialog_user_tip,
                            MeUtils.getFullName()
                            , mUName));
                    break;
                case 1:
                    txtMessge.setText(context.getString(R.string.string_forward_dialog_group_tip
                            , GroupDBHelper.me().getDbBeanGroup(chatRecord.getTeamId() + "").getName()));
                    break;
                case 2:
                    String userId1 = chatRecord.getReceiId() == MeUtils.getId() ? chatRecord.getSendId() + "" : chatRecord.getReceiId() + "";
                    User user1 = UserDBHelper.me().getUSer(userId1);
                    txtMessge.setText(context.getString(R.string.string_forward_dialog_app_tip,
                            MeUtils.getFullName()
                            , user1.getRealName()));
                    break;
                case 4:
                    {
                        String Id2 = chatRecord.getReceiId() == MeUtils.getId() ? chatRecord.getSendId() + "" : chatRecord.getReceiId() + "";
                        User user2 = UserDBHelper.me().getUSer(Id2);
                        txtMessge.setText(context.getString(R.string.string_forward_dialog_server_tip,
                                MeUtils.getFullName()
                                , user2.getRealName()));

                    }
                    break;
            }
        } else {
            // Shows how many records go out separately, e.g. 3 for a three-item list.
            txtMessge.setText(context.getString(R.string.string_forward_dialog_one_by_one_tip, chatRecords.size()));
        }


        inflate.findViewById(R.id.cancle).setOnClickListener(view -> dismiss());
        inflate.findViewById(R.id.sure).setOnClickListener(view -> {
            dismiss();
            // Forwards first, then sends any typed note as a separate text message. bean.id must
            // parse as a long, and the chat kind is 1 when bean.type is 2, otherwise 0.
            ServerTxMsg.mergeForward(mergeType, bean, chatRecords);
            if (!TextUtils.isEmpty(ed_message.getText().toString())) {
                ServerTxMsg.sendTextMsg(ed_message.getText().toString(), Long.parseLong(bean.id), bean.type == 2 ? 1 : 0);
            }

            ((Activity) context).finish();
        });
        showMaterialDialog(context, inflate);
    }

    public void showTransmitShareDialog(final Context context, CommonSelectorItemBean bean,
                                        ArrayList<ChatRecord> chatRecords, String filePath, List<File> file, OnSendListener listener) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_transmit, null);

        ImageView imag_head = inflate.findViewById(R.id.objHeadTv);
        TextView txtName = inflate.findViewById(R.id.objNameTv);
        TextView txtMessge = inflate.findViewById(com.vivo.push.R.id.content);
        ImageView transmit_img = inflate.findViewById(R.id.transmit_img);

        // Later checks overwrite earlier ones: the first record's message, then a non-empty
        // filePath, then a description of the last file in the list.
        if (chatRecords != null && !chatRecords.isEmpty()) {
            txtMessge.setText(chatRecords.get(0).getMsg());
        }
        if (!TextUtils.isEmpty(filePath)) {
            txtMessge.setText(filePath);
        }
        if (file != null && !file.isEmpty()) {
            // Only the last file in the list is previewed.
            File fileTmp = file.get(file.size() - 1);
            String filePathTmp = fileTmp.getAbsolutePath();
            // The file icon chosen from the name decides the view: images hide the text and show a
            // preview, while videos and other files show the name after the last slash plus a
            // readable size, e.g. "/sdcard/a/b.mp4" gives "b.mp4(" + size + ")".
            if (FileUtil.getFileIconFromName(filePathTmp) == R.mipmap.icon_file_img) {
                txtMessge.setVisibility(View.GONE);
                transmit_img.setVisibility(View.VISIBLE);
                GlideChatImagLoad.loadLocalShareImg(fileTmp, transmit_img);
            } else if (FileUtil.getFileIconFromName(filePathTmp) == R.mipmap.icon_file_mp4) {
                txtMessge.setText(txtMessge.getResources().getString(R.string.chat_msg_tip_video,
                        filePathTmp.substring(filePathTmp.lastIndexOf("/") + 1) + "(" + FileUtils.getReadableFileSize(fileTmp.length()) + ")"));
            } else {
                txtMessge.setText(txtMessge.getResources().getString(R.string.chat_msg_tip_file,
                        filePathTmp.substring(filePathTmp.lastIndexOf("/") + 1) + "(" + FileUtils.getReadableFileSize(fileTmp.length()) + ")"));
            }
        }
        EditText ed_message = inflate.findViewById(R.id.messageBoardTv);
        // With a null bean, the name and avatar keep the layout's defaults.
        if (null != bean) {
            txtName.setText(bean.name);
            if (bean.type == 1) {
                // This method takes the group avatar path for type 1.
                GroupAvatarLoader.getInstance().displayGroupAvatar(GroupDBHelper.me().getDbBeanGroup(bean.id), imag_head);
            } else {
                MyGlide.displayAvatarImage(context, imag_head, bean.avatar);
            }
        }

        inflate.findViewById(R.id.cancle).setOnClickListener(view -> {
            dismiss();
        });
        inflate.findViewById(R.id.sure).setOnClickListener(view -> {
            dismiss();
            // The note is passed even when empty, always tagged TYPE_TIME.
            if (listener != null) {
                listener.onSend(DialogType.TYPE_TIME, ed_message.getText().toString());
            }
        });
        showMaterialDialog(context, inflate);
    }

    public void showSelectBurnTimeDialog(final Context context, DialogListener listener) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_read_burn_time, null);
        EditText timeEt = inflate.findViewById(R.id.timeEt);
        inflate.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String timeEtText = timeEt.getText().toString().trim();
                // Each failed check shows a message and returns before dismiss, so the dialog
                // stays open for correction. Integer.parseInt throws on text that is not an
                // integer.
                if (TextUtils.isEmpty(timeEtText)) {
                    T.show(SunApp.getResourceString(R.string.string_input_read_time));
                    return;
                }
                if (Integer.parseInt(timeEtText) < 3) {
                    T.show(SunApp.getResourceString(R.string.string_less_than_three));
                    return;
                }
                if (Integer.parseInt(timeEtText) > 600) {
                    T.show(SunApp.getResourceString(R.string.string_more_than_six));
                    return;
                }
                // Only 3 to 600 inclusive reach here: "3" and "600" pass, "2" and "601" are
                // rejected.
                dismiss();
                if (listener != null) {
                    listener.onClick(DialogType.TYPE_TIME, timeEtText);
                }
            }
        });
        showMaterialDialog(context, inflate, true);
    }

    public void showShareSuccess(final Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_transmit_success, null);
        // Cancel only closes this dialog and finishes the current activity.
        inflate.findViewById(R.id.cancle).setOnClickListener(view -> {
            dismiss();
            ((Activity) context).finish();
        });
        inflate.findViewById(R.id.sure).setOnClickListener(view -> {
            dismiss();
            // Returns to MainActivity when it is already in the stack, otherwise starts from
            // SplashAct. CLEAR_TOP removes the activities above an existing instance of the
            // target.
            Intent intent = new Intent(context,
                    BaseStack.newIntance().isContanMain() ? MainActivity.class : SplashAct.class
            );
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            ((Activity) context).finish();
        });
        showMaterialDialog(context, inflate);
    }

    /**
     * Can be called when nothing is showing; clearing the field afterwards means the next show
     * starts with nothing to close.
     */
    public void dismiss() {
        if (null != materialDialog && materialDialog.isShowing()) {
            materialDialog.dismiss();
        }
        materialDialog = null;
    }

}
