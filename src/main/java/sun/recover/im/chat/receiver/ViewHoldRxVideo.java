/*
 * Binds a received video message: the timestamp, sender avatar and name, a duration label and a
 * thumbnail loaded from the record's source URL. Tapping the bubble plays the video through
 * VideoPlayImf, a long press goes to LongClickChat, and tapping the avatar opens the sender
 * through SeeUserClick. The checkbox state is applied last through checkboxFunc.
 */
package sun.recover.im.chat.receiver;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.imwav.R;

import sun.recover.im.chat.AdapterChatMsg;
import sun.recover.im.chat.click.GlideImageToView;
import sun.recover.im.chat.click.LongClickChat;
import sun.recover.im.chat.click.SeeUserClick;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.media.VideoPlayImf;
import sun.recover.module.BaseStack;
import sun.recover.utils.UtilsTime;
import sun.subaux.glide.MyGlide;

public class ViewHoldRxVideo extends ViewHoldRxBase {
    TextView rxTime;
    ImageView rxIcon;
    TextView rxName;
    ViewGroup rxLayout;
    ImageView rxImgVideo;
    TextView rxVideoTime;

    public ViewHoldRxVideo(View itemView, AdapterChatMsg.ChangeListener changeListener) {
        super(itemView, changeListener);
        rxTime = itemView.findViewById(R.id.rxTime);
        rxIcon = itemView.findViewById(R.id.rxIcon);
        rxName = itemView.findViewById(R.id.rxName);
        rxLayout = itemView.findViewById(R.id.rxLayout);
        rxImgVideo = itemView.findViewById(R.id.rxImgVideo);
        rxVideoTime = itemView.findViewById(R.id.rxVideoTime);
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
        GlideImageToView.loadGroupSenderIcon(rxIcon, chatRecord);
        GlideImageToView.loadName(chatRecord, rxName);

        rxLayout.setOnLongClickListener(new LongClickChat(chatRecord));

        // A view holds only one click listener, so the one set further down, built from the
        // layout's own context, is the one that stays in effect.
        rxLayout.setOnClickListener(new VideoPlayImf(BaseStack.newIntance().currentActivity(), chatRecord));
        // A duration of zero or less hides the label completely instead of showing an empty or
        // zero time.
        if (chatRecord.getMediaTime() <= 0) {
            rxVideoTime.setVisibility(View.GONE);
        } else {
            rxVideoTime.setVisibility(View.VISIBLE);
            rxVideoTime.setText(UtilsTime.getVideoTime(chatRecord.getMediaTime()));
        }

        // This listener replaces the earlier one and uses rxLayout's context instead of the
        // activity at the top of BaseStack.
        rxLayout.setOnClickListener(new VideoPlayImf(rxLayout.getContext(),chatRecord));

        // The thumbnail is requested at 400 by 400 from the source URL, so it depends on the
        // remote address rather than on any local file.
        MyGlide.loadVideoImage(rxLayout.getContext(), rxImgVideo, chatRecord.getSourceUrl(), 400, 400);
        rxIcon.setOnClickListener(new SeeUserClick(chatRecord.getSendId()));
        checkboxFunc(chatRecord);

    }
}
