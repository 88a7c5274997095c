/*
 * Left panel that inflates left_slide and, when loadFunction is called, fills its ListView with a
 * LeftCommenAdapter over the given apps.
 */
package sun.recover.im.rightfloat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.transsion.imwav.R;

import java.util.List;

import sun.recover.im.bean.CommenApp;

public class LeftFragment extends FrameLayout {
    LeftCommenAdapter leftBaseView;

    public LeftFragment(Context context) {
        this(context, null);
    }

    public LeftFragment(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftFragment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.left_slide, this);


    }

    /**
     * Builds a fresh adapter on every call, preselects postion, wires in callBack and then
     * replaces the list's adapter; a null list leaves the current adapter untouched.
     */
    public void loadFunction(int postion, List<CommenApp> ids, LeftCommenAdapter.CallBack callBack) {
        if (ids != null) {
            leftBaseView = new LeftCommenAdapter(ids, getContext());
            leftBaseView.setXposition(postion);
            leftBaseView.setCallBack(callBack);
            // The ListView is looked up on each call because the constructor keeps no reference to
            // it.
            ListView listView = (ListView) findViewById(R.id.listView);
            listView.setAdapter(leftBaseView);
        }
    }


}
