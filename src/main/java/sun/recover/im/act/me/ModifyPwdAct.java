/*
 * Screen for changing the password: onCreate inflates its layout, sets the top bar title and turns
 * the bar's right button into a visible, enabled, white-on-blue action button.
 */
package sun.recover.im.act.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.transsion.imwav.R;

import sun.recover.im.act.BaseActivity;
import sun.recover.widget.GeneralTopView;

public class ModifyPwdAct extends BaseActivity {

    private Button rightBt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_modify_pwd);
        GeneralTopView topView = findViewById(R.id.topView);
        // The button is kept as a field so it stays reachable after onCreate.
        rightBt = topView.getRightBt();
        rightBt.setVisibility(View.VISIBLE);
        topView.setTitle(getString(R.string.string_alert_pass));
        rightBt.setEnabled(true);
        // The white text colour is read from the library module's R class, not from the app's own
        // resources.
        rightBt.setTextColor(getResources().getColor(com.example.library.R.color.white));
        rightBt.setBackgroundResource(R.drawable.btnblue);
        rightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
