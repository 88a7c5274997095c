/*
 * Displays a bare Baidu MapView from the testbaidu layout with no data, forwarding the activity's
 * resume, pause and destroy calls to it.
 */
package sun.subaux.baidu;

import android.os.Bundle;

import com.baidu.mapapi.map.MapView;
import com.transsion.imwav.R;

import sun.recover.im.act.BaseActivity;

public class TestBaidu extends BaseActivity {
    MapView mapview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testbaidu);
        mapview = (MapView) findViewById(R.id.mapview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapview.onResume();
    }

    @Override
    protected void onPause() {
        // The map is paused and destroyed before the activity's own handling, and resumed after
        // it.
        mapview.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapview.onDestroy();
        super.onDestroy();
    }
}
