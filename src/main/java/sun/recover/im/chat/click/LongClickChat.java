/*
 * Long-press listener bound to one chat record: it hands the record to BaseStack.hhonLongMsg. When
 * Jutils.repetionClick(2000L) returns false, it leaves the event unconsumed.
 */
package sun.recover.im.chat.click;

import android.view.View;

import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.module.BaseStack;
import sun.recover.utils.Jutils;

public class LongClickChat implements View.OnLongClickListener {
    private ChatRecord conchatMsg;

    public LongClickChat(ChatRecord msg) {
        this.conchatMsg = msg;
    }


    @Override
    public boolean onLongClick(View v) {
        if (!Jutils.repetionClick(2000L)) {
            return false;
        }
        BaseStack.newIntance().hhonLongMsg(conchatMsg);
        return true;
    }
}
