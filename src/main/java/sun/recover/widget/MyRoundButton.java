/*
 * Inflates a round-button layout into this view and restyles its background, icon and label as one
 * unit. setView takes every value explicitly, while setNormal and setChecked apply fixed
 * background drawables with white or black text.
 */
package sun.recover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.transsion.imwav.R;

public class MyRoundButton extends RelativeLayout {
    public MyRoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the parent attaches the layout's children here, so the
        // findViewById lookups below only work after this call.
        LayoutInflater.from(context).inflate(R.layout.view_round_bt, this);
        root = findViewById(R.id.root);
        icon = findViewById(R.id.icon);
        title = findViewById(R.id.title);
    }

    ImageView icon;
    TextView title;
    LinearLayout root;

    /**
     * backgroundRes is the background drawable for root, iconRes the icon resource, color a
     * resolved ARGB color and not a resource id.
     */
    public void setView(int backgroundRes, int iconRes, int color, String text) {
        root.setBackgroundResource(backgroundRes);
        icon.setImageResource(iconRes);
        title.setTextColor(color);
        title.setText(text);
    }


    public void setNormal(int iconRes, String text) {
        root.setBackgroundResource(R.drawable.round_null_normal);
        icon.setImageResource(iconRes);
        // getColor turns the resource id into the resolved ARGB value, the same form setView
        // expects for its color argument.
        title.setTextColor(getResources().getColor(R.color.white));
        title.setText(text);
    }

    public void setChecked(int iconRes, String text) {
        root.setBackgroundResource(R.drawable.round_null_checked);
        icon.setImageResource(iconRes);
        title.setTextColor(getResources().getColor(R.color.black));
        title.setText(text);
    }
}
