/*
 * Binds a photo message in a forwarded bundle. It sets the time, sender name and icon, and loads
 * the image through GlideChatImagLoad. A tap opens the image through ImageClick in the current
 * activity, and a long-press is handled by LongClickChat.
 */
package sun.recover.im.chat.multmsg.mreceiver;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.imwav.R;

import sun.recover.im.chat.click.GlideChatImagLoad;
import sun.recover.im.chat.click.GlideImageToView;
import sun.recover.im.chat.click.LongClickChat;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.media.ImageClick;
import sun.recover.module.BaseStack;
import sun.recover.utils.UtilsTime;

public class MViewHoldRxImage extends RecyclerView.ViewHolder {

    ImageView imgIcon;
    TextView rxTime;
    ImageView rxImg;
    TextView rxName;

    public MViewHoldRxImage(View itemView) {
        super(itemView);
        imgIcon = itemView.findViewById(R.id.imgIcon);
        rxTime = itemView.findViewById(R.id.rxTime);
        rxName = itemView.findViewById(R.id.rxName);
        rxImg = itemView.findViewById(R.id.rxImg);
    }

    public void loadData(ChatRecord dbMsg, boolean setTvTime) {
        rxTime.setText(UtilsTime.getStringTime(dbMsg.getTime()));
        GlideImageToView.loadMultName(dbMsg, rxName);
        GlideImageToView.loadGroupSenderIcon(imgIcon, dbMsg);

        // The activity is taken from BaseStack at bind time rather than from the view's context,
        // so the click uses whichever activity is on top when the row is bound.
        rxImg.setOnClickListener(new ImageClick(rxImg, dbMsg, BaseStack.newIntance().currentActivity()));

        GlideChatImagLoad.excuteDownload(dbMsg, rxImg);
        rxImg.setOnLongClickListener(new LongClickChat(dbMsg));
    }
}
