package sun.recover.module.click;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.transsion.imwav.R;

/**
 * The long-press menu of a chat message: a popup with one row per item, shown at the pressed
 * point of the screen. A tap on a row closes the menu and reports the row's view and index to the
 * listener.
 */
public class FloatMenu extends PopupWindow {
    private final Activity activity;
    private final LinearLayout menuLayout;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    public FloatMenu(Activity activity) {
        super(activity);
        this.activity = activity;
        menuLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.float_menu, null, false);
        setContentView(menuLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void items(String... items) {
        menuLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int i = 0; i < items.length; i++) {
            TextView item = (TextView) inflater.inflate(R.layout.float_menu_item, menuLayout, false);
            item.setText(items[i]);
            final int position = i;
            item.setOnClickListener(v -> {
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v, position);
                }
            });
            menuLayout.addView(item);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** Shows the menu with its top-left corner at point (screen coordinates). */
    public void show(Point point) {
        View anchor = activity.getWindow().getDecorView();
        showAtLocation(anchor, Gravity.TOP | Gravity.START, point.x, point.y);
    }
}
