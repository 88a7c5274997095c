/*
 * Center panel holding a ListView backed by one LeftBaseView adapter that starts with no list, so
 * it shows nothing until its list is set.
 */
package sun.recover.im.rightfloat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.transsion.imwav.R;

import sun.subaux.backstage.app.HttpApps;

public class CenterFragment extends FrameLayout {
    LeftBaseView baseView;
    ListView listView;

    public CenterFragment(Context context) {
        this(context, null);
    }

    public CenterFragment(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenterFragment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.center_slide, this);
        listView = (ListView) findViewById(R.id.listView);
        baseView = new LeftBaseView(null);
        listView.setAdapter(baseView);
    }

    /**
     * Passes the app and company ids together with the shared adapter to HttpApps.getAppFuction;
     * every call reuses the same adapter instead of creating a new one.
     */
    public void loadData(String id, String companyId) {
        HttpApps.getAppFuction(id, companyId, baseView);
    }
}
