/*
 * Carries chat-message events between parts of the app as broadcasts. Senders call sendUserChatMsg
 * with one of the action constants, which attaches the record under MSGVALUE; a MsgManager
 * registered with getFilter receives them and forwards each action to its MsgItf.
 * setChatRecordFlagId separately stamps a record with a conversation key.
 */
package sun.recover.im.chat.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.module.BaseStack;
import sun.subaux.im.usermanager.MeUtils;

public class MsgManager extends BroadcastReceiver {
    public static final String ADDMSG = "user.addmsg";
    public static final String UPDATEMSG = "update.msg";
    public static final String MSGVALUE = "user.msgvalue";
    public static final String RECALLMSG = "recall.msg";
    public static final String CLEARALLMSG = "clear.allmsg";
    MsgItf msgItf;

    public MsgManager(MsgItf msgItf) {
        this.msgItf = msgItf;
    }

    /**
     * The flag is the peer's id followed by the current user's id: for a direct message whose
     * receiver is me (id 5) and sender is 7, it becomes "75". Team messages (source type 1) use
     * the team id as the peer, and source types other than 0, 1 and 2 get an empty flag.
     */
    public static ChatRecord setChatRecordFlagId(ChatRecord dbMsgRoom) {
        StringBuilder stringBuilder = new StringBuilder();
        if (dbMsgRoom.getSourceType() == 1) {
            stringBuilder.append(dbMsgRoom.getTeamId());
            stringBuilder.append(MeUtils.getId());
        } else if (dbMsgRoom.getSourceType() == 0) {//普通用户
            stringBuilder.append(dbMsgRoom.getReceiId() == MeUtils.getId() ? dbMsgRoom.getSendId() : dbMsgRoom.getReceiId());
            stringBuilder.append(MeUtils.getId());
        } else if (dbMsgRoom.getSourceType() == 2) {//陌生信息
            stringBuilder.append(dbMsgRoom.getReceiId() == MeUtils.getId() ? dbMsgRoom.getSendId() : dbMsgRoom.getReceiId());
            stringBuilder.append(MeUtils.getId());
        }
        dbMsgRoom.setFlag(stringBuilder.toString());
        return dbMsgRoom;
    }

    /*
    广播聊天消息
    */
    public static void sendUserChatMsg(ChatRecord dbMsgRoom, String iFilter) {
        Intent userIntent = new Intent(iFilter);
        // A null record sends the action with no extra, which suits CLEARALLMSG since its handler
        // reads none.
        if (dbMsgRoom != null)
            userIntent.putExtra(MsgManager.MSGVALUE, dbMsgRoom);
        // With no current activity the broadcast is not sent.
        if (BaseStack.newIntance().currentActivity() != null) {
            BaseStack.newIntance().currentActivity().sendBroadcast(userIntent);
        }
    }

    /**
     * Lists the four actions onReceive handles; a receiver registered with another filter misses
     * any left out.
     */
    public static IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ADDMSG);
        intentFilter.addAction(UPDATEMSG);
        intentFilter.addAction(RECALLMSG);
        intentFilter.addAction(CLEARALLMSG);
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent, null action or unknown action is ignored, as is every action when no
        // MsgItf was given; the record is read back as a Parcelable and cast to ChatRecord.
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case ADDMSG:
                    if (msgItf != null)
                        msgItf.addMsg((ChatRecord) intent.getParcelableExtra(MSGVALUE));
                    break;
                case UPDATEMSG:
                    if (msgItf != null)
                        msgItf.upMsg((ChatRecord) intent.getParcelableExtra(MSGVALUE));
                    break;
                case RECALLMSG:
                    if (msgItf != null)
                        msgItf.recallMsg((ChatRecord) intent.getParcelableExtra(MSGVALUE));
                    break;
                case CLEARALLMSG:
                    if (msgItf != null)
                        msgItf.clearAllMsg();
                    break;
            }
        }

    }

}
