/*
 * Shows the feedback layout under a titled header, with the header's right-hand action hidden.
 */
package sun.recover.im.act;

import android.os.Bundle;

import com.transsion.imwav.R;

public class FeedbackAct extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setHeadTitle(getString(R.string.string_feedback));
        hideRightActive();
    }


}
