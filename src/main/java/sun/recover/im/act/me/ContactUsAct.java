/*
 * Shows the contact screen: onCreate inflates the act_contact layout and hides the right-hand part
 * of its top bar, with no further logic.
 */
package sun.recover.im.act.me;

import android.os.Bundle;

import com.transsion.imwav.R;

import sun.recover.im.act.BaseActivity;
import sun.recover.widget.GeneralTopView;

public class ContactUsAct  extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact);
        GeneralTopView topView = findViewById(R.id.topView);
        topView.hindMainRightLayout();
    }
}
