/*
 * Title bar for the common selector. Each of the three constructors stores the context and calls
 * init, which inflates the bar's layout into this RelativeLayout and looks up the cancel text, the
 * title text and the confirm button. Callers change the title through setTitle after construction.
 */
package sun.recover.module.commonselector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.transsion.imwav.R;

public class CommomSelectorTopView extends RelativeLayout {

    private Button btnOk;
    private TextView tvTitle,tvCancel;
    private Context context;


    public CommomSelectorTopView(Context context) {
        super(context);
        this.context=context;
        init(context);
    }

    public CommomSelectorTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init(context);
    }

    public CommomSelectorTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }

    private void init(Context context) {

        // Because this view is passed as the root, inflate attaches the layout's children to it
        // and returns this view, so the findViewById calls below search the bar itself.
        View view = LayoutInflater.from(context).inflate(R.layout.common_selector_top_view, this);

        tvCancel=view.findViewById(R.id.tvCancel);
        tvTitle=view.findViewById(R.id.tvTitle);
        btnOk=view.findViewById(R.id.btnOk);

        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


    }

    public void setTitle(String common_title_quick_meeting) {

        tvTitle.setText(common_title_quick_meeting);
    }


    public void destory() {

    }
}
