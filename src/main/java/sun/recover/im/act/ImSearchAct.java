/*
 * Search screen that only sets the imserarch_act layout and adds no behaviour of its own.
 */
package sun.recover.im.act;

import android.os.Bundle;

import com.transsion.imwav.R;

/**
 * IM 搜索页面
 */
public class ImSearchAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imserarch_act);
    }
}
