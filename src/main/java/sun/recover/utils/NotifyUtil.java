package sun.recover.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;

import com.transsion.imwav.R;

import sun.recover.im.chat.notifybean.NotifyBean;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.service.NotifyClickReceiver;

/**
 * A message that arrives while the app is in the background: a short vibration and a system
 * notification per conversation; tapping it sends NotifyClickReceiver's broadcast with the record
 * and the notify bean.
 */
public class NotifyUtil {

    public static final String CHANNEL_ID = "im_message";

    /**
     * @param type       notification kind (1 = chat message)
     * @param notifyType the notify message type (0 for a chat message)
     * @param id         the conversation (peer or group id); one notification per conversation
     */
    public static void startVibrateAndNotify(Context context, int type, long notifyType, long id, ChatRecord record,
                                             NotifyBean notifyBean) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(200);
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        Intent click = new Intent(NotifyClickReceiver.RECEIVE_NOTITY_ACTION);
        click.setPackage(context.getPackageName());
        click.putExtra("chatRecord", record);
        click.putExtra("notifyBean", notifyBean);
        PendingIntent pending = PendingIntent.getBroadcast(context, (int) id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                        : android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(record == null ? "" : record.getMsg())
                .setAutoCancel(true)
                .setContentIntent(pending);
        manager.notify((int) id, builder.build());
    }
}
