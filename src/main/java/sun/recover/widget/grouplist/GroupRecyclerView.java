/*
 * A RecyclerView that scrolls when a LatterView index bar is used. setLatterView registers a click
 * listener on the bar, and each label the bar reports is passed, together with this list, to the
 * attached GroupAdapter's scrollToPosition.
 */
package sun.recover.widget.grouplist;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class GroupRecyclerView extends RecyclerView {
    private LatterView mLatterView;
    private GroupAdapter groupAdapter;

    public GroupRecyclerView(Context context) {
        this(context, null);
    }

    public GroupRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * The adapter is looked up only when a label arrives, so it can be attached before or after
     * this call.
     */
    public void setLatterView(LatterView latterView) {
        this.mLatterView = latterView;
        initOnClick();
    }

    private void initOnClick() {
        if (mLatterView != null) {
            mLatterView.setLatterClick(new LatterView.OnLatterClickListener() {
                @Override
                public void onLatterClick(String latter) {
                    initAdapter(latter);
                }
            });
        }
    }

    private void initAdapter(String latter) {
        // The adapter is found on the first label and cached. The attached adapter must extend
        // GroupAdapter or the cast throws ClassCastException. While no adapter is attached, labels
        // are ignored.
        if (groupAdapter == null) {
            groupAdapter = (GroupAdapter) getAdapter();
        }
        if (groupAdapter != null) {
            groupAdapter.scrollToPosition(this, latter);
        }
    }
}
