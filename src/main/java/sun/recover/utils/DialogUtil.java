/*
 * Static helpers for a permission-settings alert, a loading dialog and a group-name dialog, plus
 * an instance method for a one-button MaterialDialog. The loading and group-name dialogs share the
 * static loadingDialog field, so showing one replaces the reference to the other, and
 * cancelDialog() closes only the one shown most recently.
 */
package sun.recover.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.transsion.imwav.R;

import sun.recover.im.SunApp;
import sun.recover.module.BaseStack;

public class DialogUtil {


    /**
     * Only builds and shows the alert; what each button does is left to the given listeners, and a
     * null listener makes its button just close the dialog.
     */
    public static void settingPermissionDialog(Context context, DialogInterface.OnClickListener setting
            , DialogInterface.OnClickListener cancel) {
        String dialogTitle = SunApp.sunApp.getString(R.string.dialog_util_tips);
        String message = SunApp.sunApp.getString(R.string.dialog_util_tips_content);
        new AlertDialog.Builder(context)
                .setTitle(dialogTitle)
                .setMessage(message)
                .setNegativeButton(SunApp.getResourceString(R.string.string_cancel), cancel)
                .setPositiveButton(SunApp.getResourceString(R.string.string_setting), setting)
                .show();
    }

    /**
     * Most recent dialog from showLoadingDialog or showGroupName; a new show overwrites it without
     * closing the earlier one, and cancelling does not clear it.
     */
    static Dialog loadingDialog;

    public static void showLoadingDialog(Context context, String tip) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading_1, null);
        LinearLayout layout = view.findViewById(R.id.dialog_loading_view);
        TextView tv_dialog_tip = view.findViewById(R.id.tipTextView);
        // Appending "" turns a null tip into the text "null" instead of passing null.
        tv_dialog_tip.setText(tip + "");
        loadingDialog = new Dialog(context, R.style.MyDialogStyle);//创建自定义样式Dialog
        loadingDialog.setCancelable(true);
        // Back key cancels the dialog; outside touches do not.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));//设置布局
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full screen width, height of its content, centred.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        loadingDialog.show();
    }

    /**
     * Shows a name-entry dialog two thirds of the screen wide. tvCancel closes it and pops the
     * current Activity from BaseStack; tvCheck only closes it.
     */
    public static void showGroupName(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_creater_name, null);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        TextView tvCheck = view.findViewById(R.id.tvCheck);
        EditText edtName = view.findViewById(R.id.edtName);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.cancelDialog();
                BaseStack.newIntance().popActivity();
            }
        });
        tvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.cancelDialog();
            }
        });
        loadingDialog = new Dialog(context, R.style.MyDialogStyle);//创建自定义样式Dialog
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(view);//设置布局
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // E.g. a 1080 px wide screen gives (2 * 1080) / 3 = 720 px.
        lp.width = (2 * SunApp.sunApp.getScreenWidth()) / 3;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        loadingDialog.show();
    }

    /**
     * Cancels the dialog stored in loadingDialog; with none created yet it does nothing.
     */
    public static void cancelDialog() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }
    /**
     * Receives the confirm button's label text when the one-button dialog is confirmed.
     */
    public interface OnMItemClickListener{
        void onItemClick(String string);
    }
    /**
     * Unlike the other helpers this needs a DialogUtil instance, and it keeps no reference to the
     * dialog it shows, so cancelDialog() cannot close it.
     */
    public void showMaterialDialog(Context context,OnMItemClickListener listener){
        String title = SunApp.sunApp.getString(R.string.dialog_util_title);
        String content = SunApp.sunApp.getString(R.string.dialog_util_content);
        String sure = SunApp.sunApp.getString(R.string.dialog_util_sure);

        MaterialDialog mDialog = new MaterialDialog(context, MaterialDialog.getDEFAULT_BEHAVIOR());
        mDialog.title(null, title);
        mDialog.message(null, content, null);
        mDialog.positiveButton(null, sure, materialDialog -> {
            if (listener!=null){
                listener.onItemClick(SunApp.sunApp.getString(R.string.dialog_util_sure));
            }
            // The button callback is a Kotlin function returning Unit, which Java code satisfies
            // by returning null.
            return null;
        });
        mDialog.show();
    }

}
