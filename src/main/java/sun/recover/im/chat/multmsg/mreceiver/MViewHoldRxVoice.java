/*
 * Binds one received voice record to its row: the time, the media time, the sender's name and
 * icon, and a tap area that toggles playback through the shared AdPlayVoice instance. The player
 * is a single shared object, so a tap on any voice row acts on whatever it is currently doing, not
 * only on this row's audio.
 */
package sun.recover.im.chat.multmsg.mreceiver;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.imwav.R;

import sun.recover.im.chat.click.GlideImageToView;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.media.AdPlayVoice;
import sun.recover.utils.FileUtil;
import sun.recover.utils.UtilsTime;

public class MViewHoldRxVoice extends RecyclerView.ViewHolder {
    ImageView    imgIcon;
    TextView     rxTime;
    TextView     rxName;
    TextView     rxVoiceTime;
    ImageView    rxCallIv;
    LinearLayout rxVoiceL;

    public MViewHoldRxVoice(View itemView) {
        super(itemView);
        imgIcon = itemView.findViewById(R.id.imgIcon);
        rxTime = itemView.findViewById(R.id.rxTime);
        rxName = itemView.findViewById(R.id.rxName);

        rxVoiceTime = itemView.findViewById(R.id.rxVoiceTime);
        rxCallIv = itemView.findViewById(R.id.voice_call);
        rxVoiceL = itemView.findViewById(R.id.rxVoiceL);
    }

    public void loadAudioData(ChatRecord item, boolean showTime){
        rxTime.setText(UtilsTime.getStringTime(item.getTime()));
        // The media time is cast to int before formatting and gets a trailing double quote, so a
        // value of 12 is shown as 12 followed by a double quote.
        rxVoiceTime.setText(String.format("%d\"", (int)item.getMediaTime()));
        GlideImageToView.loadMultName(item, rxName);
        GlideImageToView.loadGroupSenderIcon(imgIcon, item);
        // The player state is read at tap time, not at bind time. An idle player starts this
        // record, and a running player is paused, even when another message started it.
        rxVoiceL.setOnClickListener(view -> {
            if (!AdPlayVoice.getInstance().isRun()) {
                // Local playback is used only when a local play URL exists and the file at the
                // record's local URL is on disk. Otherwise the voice is played from the source
                // URL, with the whole record passed along.
                if (!TextUtils.isEmpty(ChatRecord.getLocalPlayUrl(item)) && FileUtil.isFileExist(item.getLocalUrl())){
                    AdPlayVoice.getInstance().playMusic(item.getLocalUrl(), view, 1,item.getMsgId());
                }else{
                    AdPlayVoice.getInstance().playVoice(rxVoiceTime.getContext(),
                            view,
                            item.getSourceUrl(),
                            1, item);
                }
            } else {
                AdPlayVoice.getInstance().pause();
            }
        });
    }
}
