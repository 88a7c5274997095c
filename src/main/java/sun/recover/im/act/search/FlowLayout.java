/*
 * Shows the saved search-history keywords as a row-wrapping set of child views. flushUi rebuilds
 * the children from the string cached under USerUtils.getSeeHistory(), giving each keyword one NXt
 * view tagged with the keyword. onMeasure records the full width in totalWidth and computes the
 * height of the wrapped rows. onLayout reads totalWidth to place children with the same wrap rule,
 * so it relies on a measure pass having run first.
 */
package sun.recover.im.act.search;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import sun.recover.manager.USerUtils;
import sun.recover.module.BaseStack;
import sun.recover.utils.ACache;

public class FlowLayout extends ViewGroup {

    /**
     * Full width from the last onMeasure, before padding is subtracted; both wrap checks compare
     * against totalWidth - 20.
     */
    private int totalWidth = 0;
    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Clears every child before rebuilding, so repeated calls never duplicate entries; a missing
     * or empty cache leaves the layout empty.
     */
    public void flushUi() {
        removeAllViews();
        final String result = ACache.get(getContext()).getAsString(USerUtils.getSeeHistory());
        if (TextUtils.isEmpty(result)) {
            return;
        }
        String[] seeHistorys = result.split("]\\[");
        for (int i = 0; i < seeHistorys.length; i++) {
            // Skips empty pieces, such as those left by adjacent separators.
            if (TextUtils.isEmpty(seeHistorys[i])) {
                continue;
            }

            // Only "[" is removed here: SearchAct.saveHistory stores "[a][b][", so the parts are
            // "[a" and "b" and no "]" is left over.
            final String keyword = seeHistorys[i].replaceAll("\\[", "");
            // The listener handed to NXt deletes this keyword, matching the child by the tag set
            // below rather than by position.
            NXt historyItemView = new NXt(getContext(), keyword, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int n = 0; n < getChildCount(); n++) {
                        if (getChildAt(n).getTag().equals(keyword)) {
                            // Removes the keyword from the history as currently stored, so entries
                            // removed earlier stay removed.
                            String current = ACache.get(getContext()).getAsString(USerUtils.getSeeHistory());
                            // String.replace drops every stored copy of "[keyword]", while only
                            // the first child with a matching tag is removed.
                            String cache = current == null ? "" : current.replace("[" + keyword + "]", "");
                            ACache.get(getContext()).put(USerUtils.getSeeHistory(), cache);
                            removeViewAt(n);
                            break;
                        }
                    }
                }
            });
            // A click on the item itself puts the keyword into the search box, and only when the
            // top activity is a SearchAct.
            historyItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = BaseStack.newIntance().currentActivity();
                    if (activity instanceof SearchAct) {
                        ((SearchAct) activity).setEditext(keyword);
                    }
                }
            });
            historyItemView.setTag(keyword);
            addView(historyItemView);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children go left to right with a 20-pixel gap; a child that would pass totalWidth - 20
        // starts a new row 10 pixels below the previous one.
        int childCount = getChildCount();
        int x = 0;
        int y = 0;
        for (int m = 0; m < childCount; m++) {
            if (getChildAt(m).getMeasuredWidth() + x > totalWidth - 20) {
                y += getChildAt(m).getMeasuredHeight() + 10;
                x = 0;
            }
            getChildAt(m).layout(x, y, x + getChildAt(m).getMeasuredWidth(), y + getChildAt(m).getMeasuredHeight());
            x += getChildAt(m).getMeasuredWidth() + 20;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example with totalWidth 300 and three children 100 wide: lineWidth goes 120, then 240,
        // then 240 + 100 = 340 > 280, so the third child wraps and the height is two rows of
        // (child height + 10).
        totalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int childCount = getChildCount();
        int lineWidth = 0;
        int height = 0;
        for (int j = 0; j < childCount; ++j) {
            View child = getChildAt(j);
            /**
             * 获取childView的宽度和长度
             */
            child.measure(MeasureSpec.makeMeasureSpec(widthSize, widthMode == MeasureSpec.EXACTLY ?
                            MeasureSpec.AT_MOST : widthMode),
                    MeasureSpec.makeMeasureSpec(heightSize, heightMode == MeasureSpec.EXACTLY ?
                            MeasureSpec.AT_MOST : heightMode));
            int childWidth = child.getMeasuredWidth();
            // The first row's height is added once here; each wrap below adds one more row, using
            // the wrapping child's height.
            if (j == 0) {
                height += child.getMeasuredHeight() + 10;
            }
            // When lineWidth is 0, a first child wider than totalWidth - 20 still wraps, so both
            // this method and onLayout leave the first row empty.
            if (lineWidth + childWidth > totalWidth - 20) {
                //如果 当前行的长度加上该子view的宽度 超过可用长度则换行，总体高度加上（子View的高度 + 10）
                height += child.getMeasuredHeight() + 10;
                lineWidth = 0;
            }
            lineWidth += childWidth + 20;
        }
        // With no children, the height is 0.
        if (childCount == 0) {
            setMeasuredDimension(totalWidth, 0);
        } else {
            setMeasuredDimension(totalWidth, height);
        }
    }
}
