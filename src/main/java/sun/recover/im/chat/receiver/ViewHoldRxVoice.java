/*
 * Binds a received voice message and acts as its play and pause control. The unread marker comes
 * from the record's voiceRead flag. The first tap sets the flag to 1, saves it to the database and
 * hides the marker on the main thread. After that, every tap either starts playback, from the
 * local file if it exists or from the source URL otherwise, or pauses whatever the shared
 * AdPlayVoice player is running.
 */
package sun.recover.im.chat.receiver;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.imwav.R;

import sun.recover.im.chat.AdapterChatMsg;
import sun.recover.im.chat.click.GlideImageToView;
import sun.recover.im.chat.click.LongClickChat;
import sun.recover.im.chat.click.SeeUserClick;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.media.AdPlayVoice;
import sun.recover.utils.FileUtil;
import sun.recover.utils.UtilsTime;

public class ViewHoldRxVoice extends ViewHoldRxBase {

    TextView rxTime;
    ImageView rxIcon;
    TextView rxName;
    ViewGroup rxLayout;
    TextView rxVoiceTime;
    ImageView rxIsRead;

    public ViewHoldRxVoice(View itemView, AdapterChatMsg.ChangeListener changeListener) {
        super(itemView, changeListener);
        rxTime = itemView.findViewById(R.id.rxTime);
        rxIcon = itemView.findViewById(R.id.rxIcon);
        rxName = itemView.findViewById(R.id.rxName);
        rxLayout = itemView.findViewById(R.id.rxLayout);
        rxVoiceTime = itemView.findViewById(R.id.rxVoiceTime);
        rxIsRead = itemView.findViewById(R.id.rxIsRead);
    }

    @Override
    public void loadData(ChatRecord chatRecord, boolean isShowTime) {
        super.loadData(chatRecord, isShowTime);
        if (isShowTime) {
            rxTime.setText(UtilsTime.getStringTime(chatRecord.getTime()));
            rxTime.setVisibility(View.VISIBLE);
        } else {
            rxTime.setVisibility(View.GONE);
        }
        rxLayout.setOnLongClickListener(new LongClickChat(chatRecord));
        if (chatRecord.getSourceType() == 1) {
            rxIcon.setOnClickListener(new SeeUserClick(chatRecord.getSendId()));
        } else {
            rxIcon.setOnClickListener(new SeeUserClick(chatRecord.getSendId()));
        }
        // The duration text is taken ready-formatted from the record; this holder does no time
        // formatting of its own.
        rxVoiceTime.setText(chatRecord.getMediaTimeStr());
        GlideImageToView.loadGroupSenderIcon(rxIcon, chatRecord);
        GlideImageToView.loadName(chatRecord, rxName);
        // voiceRead is 0 for a clip that has not been played; any other value hides the marker.
        if (chatRecord.getVoiceRead() == 0) {
            rxIsRead.setVisibility(View.VISIBLE);
        } else {
            rxIsRead.setVisibility(View.GONE);
        }

        // The lambda captures this bind's chatRecord, so marking it read changes the same object
        // the adapter holds until the row is bound again.
        rxLayout.setOnClickListener(v -> {
            if (chatRecord.getVoiceRead() == 0) {
                chatRecord.setVoiceRead(1);
                ChatRecordDBHelper.me().upDbMsg(chatRecord);
                // Hiding the marker is posted to the main looper, so the view change runs on the
                // UI thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        rxIsRead.setVisibility(View.GONE);
                    }
                });
                ChatRecordDBHelper.me().upDbMsg(chatRecord);
            }
            // AdPlayVoice is a single shared player, so while it is running, tapping any voice row
            // pauses playback instead of starting this clip.
            if (!AdPlayVoice.getInstance().isRun()) {
                // Local playback needs a non-null path that also exists on disk; otherwise the
                // clip is streamed from the source URL with the record passed along.
                if (chatRecord.getLocalUrl()!=null&&FileUtil.isFileExist(chatRecord.getLocalUrl())){
                    AdPlayVoice.getInstance().playMusic(chatRecord.getLocalUrl(), v, 1,chatRecord.getMsgId());
                }else {
                    AdPlayVoice.getInstance().playVoice(rxLayout.getContext(), v, chatRecord.getSourceUrl(), 1, chatRecord);
                }

            } else {
                AdPlayVoice.getInstance().pause();

            }
        });

        checkboxFunc(chatRecord);
    }
}
