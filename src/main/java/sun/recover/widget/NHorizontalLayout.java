/*
 * A horizontally scrolling breadcrumb trail. An inner LinearLayout holds one TextView per entry,
 * and orgName holds the entries' tags in the same order, so index i in the list matches child i.
 * Entries are added either grey and at once through setText, or blue with an icon and posted to
 * the UI thread through addItem. Clicking an entry removes the entries after it from both
 * structures and reports the clicked tag to the CallBack. addItem and onClick cast the context to
 * Activity, so the view must live in an Activity context.
 */
package sun.recover.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.transsion.imwav.R;

import java.util.ArrayList;
import java.util.List;

import sun.subaux.im.SystemUtil;

public class NHorizontalLayout extends HorizontalScrollView implements View.OnClickListener {
    /**
     * Used to create child TextViews and, cast to Activity, to post view changes onto the UI
     * thread.
     */
    private Context context;
    private LinearLayout linearLayout;
    /**
     * Tags in display order, kept in step with linearLayout's children. The list is public, so any
     * change made from outside must keep the two in step.
     */
    public List<String> orgName = new ArrayList<>();

    public NHorizontalLayout(Context context) {
        this(context, null);
    }

    public interface CallBack {
        void callback(String tag);
    }

    /**
     * Passed to TextView.setTextSize(float), so it is interpreted in sp.
     */
    int fontSize;

    public NHorizontalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fontSize = 14;
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(linearLayout);
    }

    /**
     * Adds the view immediately on the calling thread, so this must be called on the UI thread.
     * The entry is styled grey and has no icon.
     */
    public void setText(String title, String tag) {
        orgName.add(tag);
        TextView textView = new TextView(context);
        textView.setBackground(null);
        textView.setText(title);
        textView.setTag(tag);
        textView.setTextSize(fontSize);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setTag(tag);

        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setOnClickListener(this);
        linearLayout.addView(textView);

    }


    public void clear() {

        try {
            orgName.clear();
            linearLayout.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tag is added to orgName at once, but the view only on a later UI-thread pass. Until that
     * runs, the list is one longer than the row of children.
     */
    public void addItem(final String title, final String tag) {

        orgName.add(tag);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                linearLayout.addView(addTextView(title, tag));
            }
        });
    }

    /**
     * Always removes the last child, whatever tag is given. orgName.remove(tag) drops the first
     * element equal to tag, which is the last entry only when tags are unique.
     */
    public void deleteLastItem(String tag) {
        int childCount = linearLayout.getChildCount();
        if (childCount > 0) {
            linearLayout.removeViewAt(childCount - 1);
            orgName.remove(tag);
        }

    }

    /**
     * Builds a blue entry. On API 21 and later it also gets the icon_ck drawable on its left,
     * because getDrawable(int, Theme) requires that level. Margins are 10 px on the left and 5 px
     * on the right.
     */
    private TextView addTextView(String title, String tag) {
        final TextView textView = new TextView(context);
        textView.setBackground(null);
        textView.setText(title);


        textView.setTextSize(fontSize);

        textView.setTextColor(Color.parseColor("#1792FF"));
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setTextSize(fontSize);
        textView.setTag(tag);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_ck, null), null, null, null);
            textView.setCompoundDrawablePadding(5);
        }

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearParams.setMargins(10, 0, 5, 0);
        textView.setLayoutParams(linearParams);

        textView.setOnClickListener(this);

        return textView;
    }


    CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The child index to remove, written in onClick's loop and read by the posted Runnable.
     */
    int position = 0;

    /**
     * Proceeds only when SystemUtil.isFastClick() returns true. The loop walks from the end,
     * removing tags until it meets the clicked one. For example, with tags [A,B,C,D], clicking B
     * removes D at i=3 and C at i=2, then breaks at i=1, leaving [A,B]. If no tag matches, every
     * entry is removed.
     */
    @Override
    public void onClick(View v) {
        if (!SystemUtil.isFastClick()) return;
        final String tag = (String) v.getTag();

        if (orgName.size() > 0) {
            // Drop every item after the clicked one
            for (int i = orgName.size() - 1; i >= 0; i--) {

                String s1 = orgName.get(i);
                if (!s1.equals(tag)) {
                    orgName.remove(i);
                    position = i;

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            linearLayout.removeViewAt(position);
                        }
                    });

                } else {
                    break;
                }
            }
            // postInvalidate requests a redraw and may be called from any thread.
            postInvalidate();

            // The callback fires with the clicked tag even when nothing was removed, as when the
            // last entry is clicked.
            if (callBack != null)
                callBack.callback(tag);
        }
    }
}
