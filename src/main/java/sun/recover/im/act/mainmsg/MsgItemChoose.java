package sun.recover.im.act.mainmsg;

import android.app.Activity;
import android.graphics.Point;

import com.transsion.imwav.R;

import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.module.BaseStack;
import sun.recover.module.click.FloatMenu;

/**
 * The menu of a long-pressed conversation in the message list: pin or unpin, mute or unmute, and
 * delete, each handed through BaseStack to the main screen's conversation list.
 */
public class MsgItemChoose {
    private Activity activity;
    private ChatMsg chatMsg;
    private int position;

    /**
     * The conversation and its position in the list the menu acts on.
     */
    public void load(Activity activity, ChatMsg chatMsg, int position) {
        this.activity = activity;
        this.chatMsg = chatMsg;
        this.position = position;
    }

    /**
     * Shows the menu at the point pressed; nothing shows unless the screen has window focus.
     */
    public void show(Point point) {
        if (activity == null || chatMsg == null || !activity.hasWindowFocus()) {
            return;
        }
        String top = activity.getString(chatMsg.getIsTop() == 1 ? R.string.msg_item_choose_cancel_top : R.string.msg_item_choose_top);
        String disturb = activity.getString(chatMsg.getIsDisturb() == 1 ? R.string.msg_item_choose_cancel_no_disturb : R.string.msg_item_choose_no_disturb);
        String delete = activity.getString(R.string.msg_item_choose_delete);
        FloatMenu floatMenu = new FloatMenu(activity);
        floatMenu.items(new String[]{top, disturb, delete});
        floatMenu.setOnItemClickListener((v, index) -> {
            switch (index) {
                case 0:
                    BaseStack.newIntance().msgFrgSetTop(chatMsg, position);
                    break;
                case 1:
                    BaseStack.newIntance().isNoDisturb(chatMsg, position);
                    break;
                case 2:
                    BaseStack.newIntance().delMsgChat(chatMsg);
                    break;
            }
        });
        floatMenu.show(point);
    }
}
