/*
 * Shows the common settings layout titled with string_com and hides the header's right-side area.
 */
package sun.recover.im.act;

import android.os.Bundle;

import com.transsion.imwav.R;

public class CommenSet extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commen_set);
        hideRightActive();
        setHeadTitle(getString(R.string.string_com));

    }
}
