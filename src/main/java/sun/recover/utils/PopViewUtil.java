/*
 * Shows a bottom popup with three rows built by item: forward one by one, forward merged, and
 * cancel. The first two dismiss the popup and then report the choice to the listener as a PopEnum;
 * cancel only dismisses. A single shared instance is reached through me().
 */
package sun.recover.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.transsion.imwav.R;

/**
 * The choice shown before forwarding several messages: one by one, or merged into one.
 */
public class PopViewUtil {

    public enum PopEnum {
        SEND_BY_ONE,
        SEND_BY_TOGETHER
    }

    public interface OnSendTypeListener {
        void onSendType(PopEnum sendType);
    }

    private static final PopViewUtil INSTANCE = new PopViewUtil();

    public static PopViewUtil me() {
        return INSTANCE;
    }

    public void showAlertSend(Activity activity, View anchor, final OnSendTypeListener listener) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // Full width and content height; focusable, so the popup takes touches and the back key.
        final PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        content.addView(item(activity, R.string.string_send_by_one, () -> {
            // Dismissed before the callback so the popup is gone whatever the listener does next.
            popupWindow.dismiss();
            listener.onSendType(PopEnum.SEND_BY_ONE);
        }));
        content.addView(item(activity, R.string.string_send_by_together, () -> {
            popupWindow.dismiss();
            listener.onSendType(PopEnum.SEND_BY_TOGETHER);
        }));
        content.addView(item(activity, R.string.string_cancel, popupWindow::dismiss));
        // A background drawable is set so that touches outside can dismiss the popup; being
        // transparent, it leaves the white content as the visible background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private static TextView item(Activity activity, int text, final Runnable action) {
        TextView item = new TextView(activity);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(Color.BLACK);
        // 16 dp in pixels: at density 3.0 this gives 48 px of padding on each side.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        item.setOnClickListener(v -> action.run());
        return item;
    }
}
