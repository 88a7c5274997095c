/*
 * A chip view for one history keyword: each constructor chains to the last one, which inflates the
 * nxt layout into this FrameLayout and shows the flag text in its tvDepartment view.
 */
package sun.recover.im.act.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.transsion.imwav.R;

public class NXt extends FrameLayout {


    public NXt(Context context, String flag, OnClickListener onClickListener) {
        this(context, null, flag, onClickListener);
    }

    public NXt(Context context, AttributeSet attrs, String flag, OnClickListener onClickListener) {
        this(context, attrs, 0, flag, onClickListener);
    }

    public NXt(Context context, AttributeSet attrs, int defStyleAttr, String flag, OnClickListener onClickListener) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated layout directly, so the returned view is
        // this FrameLayout itself.
        View view = inflater.inflate(R.layout.nxt, this);
        TextView textView = view.findViewById(R.id.tvDepartment);
        textView.setText(flag);
    }
}
