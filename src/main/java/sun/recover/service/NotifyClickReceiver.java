/*
 * Handles the notification-click broadcast. It reads a ChatRecord and a NotifyBean from the
 * extras, shows a toast with the message text, and opens MainActivity in a new task. If a listener
 * was given to the constructor, it also passes both objects to that listener.
 */
package sun.recover.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import sun.recover.im.MainActivity;
import sun.recover.im.chat.notifybean.NotifyBean;
import sun.recover.im.dblib.entity.ChatRecord;

/**
 * 点击通知
 * 定义广播器BroadcastReceiver，当接受到广播时执行的代码
 */

public class NotifyClickReceiver extends BroadcastReceiver {

    /**
     * Action string that onReceive matches. Any other action is ignored.
     */
    public static final String RECEIVE_NOTITY_ACTION = "sun.recover.im.receiver.click.notify";

    private ReceiveListener receiveListener;

    // the manifest's receiver (a tapped notification's broadcast): Android needs a no-arg constructor
    public NotifyClickReceiver() {
    }

    /**
     * Only a receiver built this way reports to a listener. The no-arg instance just shows the
     * toast and starts the activity.
     */
    public NotifyClickReceiver(ReceiveListener receiveListener) {
        this.receiveListener = receiveListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        switch (action) {
            case RECEIVE_NOTITY_ACTION:
                ChatRecord chatRecord = extras.getParcelable("chatRecord");
                NotifyBean notifyBean = extras.getParcelable("notifyBean");
                // chatRecord is dereferenced without a check, so the broadcast must carry a
                // "chatRecord" parcelable.
                Toast.makeText(context, "chatRecord:" + chatRecord.getMsg(), Toast.LENGTH_LONG).show();
                Intent wxIntent = new Intent(context, MainActivity.class);
                // Starting an activity from a receiver's Context, which is not an Activity,
                // requires FLAG_ACTIVITY_NEW_TASK.
                wxIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(wxIntent);
                if (receiveListener != null)
                    receiveListener.reciever(1, chatRecord, notifyBean);
                break;
        }
    }

    /**
     * Its value 1 matches the type literal passed to reciever in onReceive.
     */
    public static final int RECEIVER_CALL = 1;

    public interface ReceiveListener {
        void reciever(int type, ChatRecord chatRecord, NotifyBean notifyBean);
    }


}
