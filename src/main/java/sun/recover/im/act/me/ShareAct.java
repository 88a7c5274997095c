/*
 * A screen that builds a share message from the app name and the installed version name and shows
 * it. Its button hands the same message to any app that accepts plain text, through the system
 * chooser.
 */
package sun.recover.im.act.me;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.transsion.imwav.R;

import sun.recover.im.act.BaseActivity;
import sun.recover.utils.SystemUtil;

/**
 * 分享
 * Shares the app: shows the app's name and version and sends them as text through the system's
 * share chooser.
 */
public class ShareAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_act);
        setHeadTitle(getResourceString(R.string.share_act_title));
        hideRightActive();
        // share_act_text is formatted with two arguments, the app name first and the version name
        // second.
        String text = getString(R.string.share_act_text, getString(R.string.app_name), SystemUtil.getApkVersionName(this));
        ((TextView) findViewById(R.id.shareActText)).setText(text);
        findViewById(R.id.shareActBtn).setOnClickListener(v -> {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, text);
            // createChooser shows the picker every time, even when the user has set a default app
            // for plain text.
            startActivity(Intent.createChooser(send, getResourceString(R.string.share_act_title)));
        });
    }
}
