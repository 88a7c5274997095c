/*
 * Binds one outgoing image message into a chat list row. The constructor looks up the row's views
 * once. loadData runs on each bind: it delegates to the base class, sets the send-state indicators
 * and the optional timestamp, loads the current user's avatar, then loads the image and attaches
 * its tap and long-press handlers. checkboxFunc from the base class runs last. Every listener is
 * replaced on each bind, so a reused row always acts on the record it currently shows.
 */
package sun.recover.im.chat.send;

import android.view.View;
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
import sun.recover.im.media.ImageClick;
import sun.recover.utils.UtilsTime;
import sun.subaux.im.usermanager.MeUtils;

public class ViewHoldTxImage extends ViewHoldTxBase {
    ImageView imgIcon;
    TextView tvMsg, tvTime;
    ImageView imgWarn;
    ImageView sendImg;
    ProgressBar proSend;

    // 0: sending, 1: sent, otherwise: failed
    public void sendStatus(int sendMsgStatus) {
        // Both indicators are set in every branch, so a row reused from a message in another state
        // never keeps a stale spinner or warning icon.
        if (sendMsgStatus == 0) {
            proSend.setVisibility(View.VISIBLE);
            imgWarn.setVisibility(View.GONE);
        } else if (sendMsgStatus == 1) {
            proSend.setVisibility(View.GONE);
            imgWarn.setVisibility(View.GONE);
        } else {
            imgWarn.setVisibility(View.VISIBLE);
            proSend.setVisibility(View.GONE);
        }
    }

    public ViewHoldTxImage(View itemView, AdapterChatMsg.ChangeListener changeListener) {
        super(itemView, changeListener);
        tvTime = itemView.findViewById(R.id.tvTime);
        sendImg = itemView.findViewById(R.id.sendImg);
        imgWarn = itemView.findViewById(R.id.imgWarn);
        proSend = itemView.findViewById(R.id.proSend);
        imgIcon = itemView.findViewById(R.id.imgIcon);
    }

    @Override
    public void loadData(ChatRecord chatMsg, boolean isShowTime) {
        super.loadData(chatMsg, isShowTime);
        sendStatus(chatMsg.getMsgSendStatus());
        if (isShowTime) {
            tvTime.setText(UtilsTime.getStringTime(chatMsg.getTime()));
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.GONE);
        }
        // The avatar's click target is the current user's id from MeUtils, not any id taken from
        // the record.
        imgIcon.setOnClickListener(new SeeUserClick(MeUtils.getId()));
        // Tapping the warning icon hands this record to RetryMsg; the icon is visible only in the
        // failed branch of sendStatus.
        imgWarn.setOnClickListener(new RetryMsg(chatMsg));
        GlideImageToView.loadImgMe(imgIcon);
        sendImg.setOnClickListener(new ImageClick(sendImg,chatMsg, sendImg.getContext()));
        sendImg.setOnLongClickListener(new LongClickChat(chatMsg));
        GlideImageToView.loadImageView(chatMsg, sendImg);
        checkboxFunc(chatMsg);
    }
}
