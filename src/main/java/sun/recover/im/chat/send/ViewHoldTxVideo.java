/*
 * Binds one outgoing video message into a chat list row. loadData delegates to the base class,
 * shows or hides the timestamp and sets the send-state indicators. It then shows the duration, the
 * current user's avatar and a thumbnail. The video area is wired so that a tap goes to
 * VideoPlayImf and a long press to LongClickChat. checkboxFunc from the base class runs last.
 */
package sun.recover.im.chat.send;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.transsion.imwav.R;

import java.io.File;

import sun.recover.im.chat.AdapterChatMsg;
import sun.recover.im.chat.click.GlideImageToView;
import sun.recover.im.chat.click.LongClickChat;
import sun.recover.im.chat.click.RetryMsg;
import sun.recover.im.chat.click.SeeUserClick;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.media.VideoPlayImf;
import sun.recover.utils.UtilsTime;
import sun.subaux.glide.MyGlide;
import sun.subaux.im.usermanager.MeUtils;

public class ViewHoldTxVideo extends ViewHoldTxBase {
    TextView tvTime, tvTimeb;
    ImageView imgIcon;
    ImageView imgWarn, imgVideo;
    ProgressBar proSend;
    ViewGroup videoLayout;

    // 0: sending, 1: sent, otherwise: failed
    public void sendStatus(int sendMsgStatus) {
        // Every branch sets both indicators, so a recycled row keeps none of the previous record's
        // send state.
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

    public ViewHoldTxVideo(View itemView, AdapterChatMsg.ChangeListener changeListener) {
        super(itemView, changeListener);
        tvTime = itemView.findViewById(R.id.tvTime);
        imgIcon = itemView.findViewById(R.id.imgIcon);
        proSend = itemView.findViewById(R.id.proSend);
        imgWarn = itemView.findViewById(R.id.imgWarn);
        videoLayout = itemView.findViewById(R.id.videoLayout);
        tvTimeb = itemView.findViewById(R.id.tvTimeb);
        imgVideo = itemView.findViewById(R.id.imgVideo);
    }

    @Override
    public void loadData(ChatRecord chatMsg, boolean isShowTime) {
        super.loadData(chatMsg, isShowTime);
        if (isShowTime) {
            tvTime.setText(UtilsTime.getStringTime(chatMsg.getTime()));
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.GONE);
        }
        sendStatus(chatMsg.getMsgSendStatus());
        // A media time of zero or less hides the duration label; any positive value is formatted
        // by UtilsTime.getVideoTime.
        if (chatMsg.getMediaTime() <= 0) {
            tvTimeb.setVisibility(View.GONE);
        } else {
            tvTimeb.setVisibility(View.VISIBLE);
            tvTimeb.setText(UtilsTime.getVideoTime(chatMsg.getMediaTime()));
        }
        imgIcon.setOnClickListener(new SeeUserClick(MeUtils.getId()));
        GlideImageToView.loadImgMe(imgIcon);
        imgWarn.setOnClickListener(new RetryMsg(chatMsg));
        // The click handler is built with the record it plays, so it is replaced on each bind
        // along with the long-press handler.
        videoLayout.setOnClickListener(new VideoPlayImf(videoLayout.getContext(), chatMsg));
        videoLayout.setOnLongClickListener(new LongClickChat(chatMsg));
        // A non-null local path takes priority, and the thumbnail is read from that file; only
        // when the path is null is the remote sourceUrl used. An empty but non-null path still
        // takes the local branch. Both loads ask for 400 by 400.
        if (chatMsg.getLocalUrl() != null) {
            MyGlide.loadLocalImage(videoLayout.getContext(), imgVideo, new File(chatMsg.getLocalUrl()), 400, 400);
        } else {
            MyGlide.loadVideoImage(videoLayout.getContext(), imgVideo, chatMsg.getSourceUrl(), 400, 400);
        }
        checkboxFunc(chatMsg);
    }
}
