/*
 * Click listener that opens USerInfoAct for a chat user, passing the User through ActJumpUtils.
 */
package sun.recover.im.chat.click;

import android.view.View;

import sun.recover.im.SunApp;
import sun.recover.im.act.USerInfoAct;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.User;
import sun.recover.utils.ActJumpUtils;

public class SeeUserClick implements View.OnClickListener {
    User uSer;

    public SeeUserClick(long uid) {
        // The user is looked up once, at construction, by the id as a string; if none is found,
        // clicks do nothing.
        uSer = UserDBHelper.me().getUSer(uid + "");
    }

    public SeeUserClick(User user) {
        this.uSer = user;
    }

    @Override
    public void onClick(View v) {
        if (uSer != null)
            ActJumpUtils.nextAct(SunApp.sunApp, USerInfoAct.class, uSer);
    }

}
