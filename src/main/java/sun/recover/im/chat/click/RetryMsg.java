/*
 * Click listener that hands its stored chat record to BaseStack for resending.
 */
package sun.recover.im.chat.click;

import android.view.View;

import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.module.BaseStack;
import sun.recover.utils.Jutils;

public class RetryMsg implements View.OnClickListener {
    private ChatRecord object;

    public RetryMsg(ChatRecord object) {
        this.object = object;
    }

    @Override
    public void onClick(View v) {
        // Clicks for which Jutils.repetionClick(2000) returns false are ignored and nothing is
        // resent.
        if (!Jutils.repetionClick(2000)) return;
        BaseStack.newIntance().retryMsg(object);
    }
}
