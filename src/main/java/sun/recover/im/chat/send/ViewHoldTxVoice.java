/*
 * Binds one outgoing voice message row in the chat list. The constructor looks up the row's views
 * once, and loadData fills them from a ChatRecord each time the row is bound. The record's send
 * status decides whether the spinner or the warning icon shows, and tapping the warning re-sends
 * through RetryMsg. Tapping the voice bubble starts or pauses playback on the shared AdPlayVoice
 * player.
 */
package sun.recover.im.chat.send;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.transsion.imwav.R;

import sun.recover.im.chat.AdapterChatMsg;
import sun.recover.im.chat.click.GlideImageToView;
import sun.recover.im.chat.click.LongClickChat;
import sun.recover.im.chat.click.RetryMsg;
import sun.recover.im.chat.click.SeeUserClick;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.media.AdPlayVoice;
import sun.recover.utils.UtilsTime;
import sun.subaux.im.usermanager.MeUtils;

/**
 * 发送 语音 消息
 */
public class ViewHoldTxVoice extends ViewHoldTxBase {
    TextView tvTime;

    ImageView imgWarn;

    ProgressBar proSend;

    ViewGroup imgVoice;

    ImageView imgIcon;

    TextView tvTimeb;

    /**
     * At most one of the spinner and the warning is visible. Status 0 shows only the spinner,
     * status 1 hides both, and any other value, such as 2 or -1, shows only the warning.
     */
    public void sendStatus(int stst) {
        // 0: sending, 1: sent, otherwise failed
        if (stst == 0) {
            proSend.setVisibility(View.VISIBLE);
            imgWarn.setVisibility(View.GONE);
        } else if (stst == 1) {
            proSend.setVisibility(View.GONE);
            imgWarn.setVisibility(View.GONE);
        } else {
            imgWarn.setVisibility(View.VISIBLE);
            proSend.setVisibility(View.GONE);
        }
    }

    public ViewHoldTxVoice(View itemView,
                           AdapterChatMsg.ChangeListener changeListener) {
        super(itemView, changeListener);
        tvTime = itemView.findViewById(R.id.tvTime);
        imgWarn = itemView.findViewById(R.id.imgWarn);
        proSend = itemView.findViewById(R.id.proSend);
        imgVoice = itemView.findViewById(R.id.imgVoice);
        imgIcon = itemView.findViewById(R.id.imgIcon);
        tvTimeb = itemView.findViewById(R.id.tvTimeb);
    }

    /**
     * Listeners are set again on every bind because a holder is reused for different records.
     * Without this, a click would act on the record the row showed before.
     */
    @Override
    public void loadData(ChatRecord record, boolean canAdd) {
        super.loadData(record, canAdd);
        // canAdd decides whether the timestamp header shows above this row.
        if (canAdd) {
            tvTime.setText(UtilsTime.getStringTime(record.getTime()));
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.GONE);
        }
        imgWarn.setOnClickListener(new RetryMsg(record));
        sendStatus(record.getMsgSendStatus());
        // The duration is shown as an integer followed by a double quote, so a media time of 12
        // becomes 12".
        tvTimeb.setText(String.format("%d\"", (int)record.getMediaTime()));
        // The avatar click always passes the current user's id, because this outgoing row shows
        // the user's own picture, loaded by loadImgMe below.
        imgIcon.setOnClickListener(new SeeUserClick(MeUtils.getId()));
        imgVoice.setOnLongClickListener(new LongClickChat(record));
        // If the shared player is already running, any tap pauses it, whichever row it is playing.
        // Otherwise it plays the local file when one is recorded, and falls back to the source URL
        // with the whole record.
        imgVoice.setOnClickListener(v -> {
            if (!AdPlayVoice.getInstance().isRun()) {
                if (record.getLocalUrl() != null) {
                    AdPlayVoice.getInstance().playMusic(record.getLocalUrl(), v,
                            1, record.getMsgId());
                } else {
                    AdPlayVoice.getInstance().playVoice(imgVoice.getContext(), v,
                            record.getSourceUrl(), 1, record);
                }
            } else {
                AdPlayVoice.getInstance().pause();
            }

        });
        GlideImageToView.loadImgMe(imgIcon);
        checkboxFunc(record);
    }
}
