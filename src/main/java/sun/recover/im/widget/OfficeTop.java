/*
 * Custom header bar that inflates the office_top layout into itself and offers setters for a left
 * and a right item. Each setter looks up its child view by id on every call, so it works any time
 * after construction and sets either a click listener or label text on the inflated views.
 */
package sun.recover.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.imwav.R;

public class OfficeTop extends FrameLayout {

    public OfficeTop(@NonNull Context context) {
        this(context, null);
    }

    public OfficeTop(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfficeTop(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated views as children. That is what lets the
        // setters below find them with findViewById.
        LayoutInflater.from(context).inflate(R.layout.office_top, this);
    }

    private void initview() {
    }
    public void setLeftItemClick(OnClickListener listener) {
        findViewById(R.id.imgExamni).setOnClickListener(listener);
    }

    public void setLeftText(String txt) {
        TextView leftTv = findViewById(R.id.leftTv);
        leftTv.setText(txt);
    }

    public void setRightItemClick(OnClickListener listener) {
        findViewById(R.id.meeting).setOnClickListener(listener);
    }

    public void setRightText(String txt) {
        TextView rightTv = findViewById(R.id.rightTv);
        rightTv.setText(txt);
    }
}
