/*
 * Two-button confirmation dialog. Its text, listeners and cancelability are set through setters
 * before it is shown and applied when its view is created. onCreateView inflates the layout, hides
 * an empty title or message, and falls back to the library's confirm and cancel strings when no
 * button text was set. Each button dismisses the dialog before calling its listener. A cancel is
 * reported through the cancel listener with a null view.
 */
package com.obravex.permission.rationale;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obravex.permission.R;

/**
 * 通用确认对话框
 */
public class ConfirmDialogFragment extends DialogFragment {

    private Activity mActivity;
    private CharSequence mTitle;
    private CharSequence mMessage;
    private String mLeftBtnText;
    private String mRightBtnText;
    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;
    private View.OnClickListener mOnCancelListener;
    /**
     * Defaults to false, so the dialog cannot be cancelled unless setCancelable(true) is called
     * before onCreateView runs.
     */
    private boolean mCancelable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // STYLE_NO_FRAME drops the platform frame, so the inflated layout and the library style
        // supply the whole appearance.
        setStyle(STYLE_NO_FRAME, R.style.Permission_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.view_permission_dialog, container, false);
        TextView title = (TextView) contentView.findViewById(R.id.title);
        TextView message = (TextView) contentView.findViewById(R.id.message);
        Button positiveBtn = (Button) contentView.findViewById(R.id.btn_positive);
        Button negativeBtn = (Button) contentView.findViewById(R.id.btn_negative);

        // TextUtils.isEmpty treats null and zero-length text alike, so an unset title is hidden
        // with GONE and takes no space.
        if (TextUtils.isEmpty(mTitle)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(mTitle);
        }

        if (TextUtils.isEmpty(mMessage)) {
            message.setVisibility(View.GONE);
        } else {
            message.setText(mMessage);
        }

        positiveBtn.setVisibility(View.VISIBLE);
        // Only null falls back to the default label; an empty string leaves the button blank.
        positiveBtn.setText(mRightBtnText == null ? getString(R.string.permission_confirm) : mRightBtnText);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing with state loss allowed lets a click work even after the activity has
                // saved its state; the listener then runs while the dialog is already going away.
                dismissAllowingStateLoss();
                if (mRightClickListener != null) {
                    mRightClickListener.onClick(v);
                }
            }
        });

        // setElevation exists only from API 21, so older devices keep the button's default shadow.
        if (isLollipop()) {
            positiveBtn.setElevation(0);
        }

        negativeBtn.setVisibility(View.VISIBLE);
        // As with the right button, only a null text falls back to the default cancel label.
        negativeBtn.setText(mLeftBtnText == null ? getString(R.string.permission_cancel) : mLeftBtnText);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (mLeftClickListener != null) {
                    mLeftClickListener.onClick(v);
                }
            }
        });

        if (isLollipop()) {
            negativeBtn.setElevation(0);
        }

        // The stored flag is reapplied here because setCancelable may have been called before the
        // dialog existed; setDialogCanceable then applies the same flag to touches outside the
        // dialog.
        super.setCancelable(mCancelable);
        setDialogCanceable(mCancelable);
        return contentView;
    }

    private static boolean isLollipop()  {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
    }

    public void setLeftBtnText(String leftBtnText) {
        mLeftBtnText = leftBtnText;
    }

    public void setRightBtnText(String rightBtnText) {
        mRightBtnText = rightBtnText;
    }

    public void setLeftClickListener(View.OnClickListener leftClickListener) {
        mLeftClickListener = leftClickListener;
    }

    public void setRightClickListener(View.OnClickListener rightClickListener) {
        mRightClickListener = rightClickListener;
    }

    public void setOnCancelListener(View.OnClickListener onCancelListener) {
        this.mOnCancelListener = onCancelListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mOnCancelListener != null) {
            mOnCancelListener.onClick(null); // 通知取消对话框
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Stores the flag as well as applying it, so onCreateView can apply it again once the
        // dialog is built.
        super.setCancelable(cancelable);
        mCancelable = cancelable;
    }

    private void setDialogCanceable(boolean flag) {
        // getDialog is null before the dialog is created, and in that case nothing is changed.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(flag);
            Window window = dialog.getWindow();
            // The translucent status flag exists only from API 19, and the window may be null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 清除半透明状态栏标志
            }
        }
    }

}
