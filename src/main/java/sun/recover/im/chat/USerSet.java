package sun.recover.im.chat;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.imwav.R;

import sun.recover.im.act.BaseActivity;
import sun.recover.im.act.FindHistoryAct;
import sun.recover.im.act.USerInfoAct;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.User;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.DialogPop;
import sun.recover.utils.GlobalUtils;
import sun.subaux.glide.MyGlide;

/**
 * 单聊设置
 * Settings of a one-to-one chat (the other user's id comes as a String under this class's simple
 * name): the user (opens the profile), the search of the history and clearing the history. After
 * clearing, the chat gets RESULT_OK with "deleteMsg" true and reloads.
 */
public class USerSet extends BaseActivity {
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_set);
        setHeadTitle(getResourceString(R.string.user_set_title));
        hideRightActive();
        userId = getIntent().getStringExtra(USerSet.class.getSimpleName());
        User user = UserDBHelper.me().getUSer(userId);
        if (user != null) {
            ((TextView) findViewById(R.id.userSetName)).setText(GlobalUtils.buildName(user));
            MyGlide.displayAvatarImage(this, (ImageView) findViewById(R.id.userSetIcon), user.getAvatar());
            findViewById(R.id.userSetUser).setOnClickListener(v -> ActJumpUtils.nextAct(this, USerInfoAct.class, user));
        }
        findViewById(R.id.chatSetFindHistory).setOnClickListener(v ->
                ActJumpUtils.nextAct(this, FindHistoryAct.class, Long.parseLong(userId)));
        findViewById(R.id.chatSetClearHistory).setOnClickListener(v ->
                DialogPop.showPop(v, userId, () -> setResult(RESULT_OK, new Intent().putExtra("deleteMsg", true))));
    }
}
