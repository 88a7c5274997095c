/*
 * Combines a GroupRecyclerView, a LatterView index bar and a TextView letter bubble, all inflated
 * from one layout. Construction first inflates and looks up the views, then passes the bar to the
 * list through setLatterView and registers a touch callback on the bar. The callback shows the
 * touched letter in the bubble. When the finger lifts (isTouching false), a delayed message on a
 * private Handler hides the bubble after one second, and every touch event first cancels any
 * pending hide. setLatterItems forwards a letter list to the bar and turns null into an empty
 * list.
 */
package sun.recover.widget.grouplist;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.transsion.imwav.R;

import java.util.ArrayList;

public class LatterRecyclerView extends ConstraintLayout {
    GroupRecyclerView grouprecyclerview;
    LatterView latterview;
    /**
     * This instance's letter bubble, updated by its own TimeHandler.
     */
    TextView tvLatter;
    private TimeHandler timeHandler;

    public LatterRecyclerView(Context context) {
        this(context, null);
    }

    public LatterRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LatterRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LatterRecyclerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // onCreate must run before initLatterView, because the wiring uses the fields it fills; in
        // the reverse order those fields would still be null.
        onCreate();
        initLatterView();
    }

    private void onCreate() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_latter_recycler, this, true);
        grouprecyclerview = view.findViewById(R.id.grouprecyclerview);
        latterview = view.findViewById(R.id.latterview);
        tvLatter = view.findViewById(R.id.tv_latter);
    }

    private void initLatterView() {
        grouprecyclerview.setLatterView(latterview);
        latterview.setTouchListener(new LatterView.onLatterTouchListener() {
            @Override
            public void onLatterTouch(String latter, boolean isTouching) {
                // timeHandler is created lazily on the first lift, so it stays null until then.
                if (timeHandler != null) {
                    timeHandler.removeMessages(1);
                }
                tvLatter.setVisibility(VISIBLE);
                tvLatter.setText(latter);
                if (!isTouching) {
                    initHandler();
                }
            }
        });
    }

    private void initHandler() {
        if (timeHandler == null) {
            timeHandler = new TimeHandler();
        }
        // Each lift queues a new one-second hide; pending hides are removed on every touch event.
        timeHandler.sendEmptyMessageDelayed(1, 1000);
    }


    public void setLatterItems(ArrayList<String> arrayList) {
        ArrayList<String> mArrayList;
        // Null becomes an empty list because LatterView.setIndexItems calls size() on its
        // argument; with no items, the bar passes touches to default handling.
        if (arrayList == null) {
            mArrayList = new ArrayList<>();
        } else {
            mArrayList = arrayList;
        }
        latterview.setIndexItems(mArrayList);
    }

    public GroupRecyclerView getGrouprecyclerview() {
        return grouprecyclerview;
    }

    /**
     * Message code 1 is the only one sent, but any message clears the bubble's text and removes it
     * from layout with GONE.
     */
    private class TimeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            tvLatter.setText("");
            tvLatter.setVisibility(GONE);
            super.handleMessage(msg);
        }
    }
}
