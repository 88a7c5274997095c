/*
 * Binds a received image message: optional timestamp, sender avatar and name, and the picture
 * loaded through GlideImageToView.loadImageView. Tapping the picture opens it through ImageClick,
 * using the activity current at bind time. A long press goes to LongClickChat. checkboxFunc runs
 * last to apply selection mode after the base class has set the burn and swipe state.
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
import sun.recover.im.media.ImageClick;
import sun.recover.module.BaseStack;
import sun.recover.utils.UtilsTime;

public class ViewHoldRxImage extends ViewHoldRxBase {
    TextView rxTime;
    ImageView rxIcon;
    ViewGroup rxLayout;
    TextView rxName;
    ImageView rxImg;
    TextView rxMsg;

    public ViewHoldRxImage(View itemView, AdapterChatMsg.ChangeListener changeListener) {
        super(itemView, changeListener);
        rxTime = (TextView) itemView.findViewById(R.id.rxTime);
        rxIcon = (ImageView) itemView.findViewById(R.id.rxIcon);
        rxLayout = (ViewGroup) itemView.findViewById(R.id.rxLayout);
        rxName = (TextView) itemView.findViewById(R.id.rxName);
        rxImg = (ImageView) itemView.findViewById(R.id.rxImg);
        rxMsg = (TextView) itemView.findViewById(R.id.rxMsg);
    }

    @Override
    public void loadData(final ChatRecord dbMsg, boolean showTime) {
        super.loadData(dbMsg, showTime);
        if(showTime){
            rxTime.setText(UtilsTime.getStringTime(dbMsg.getTime()));
            rxTime.setVisibility(View.VISIBLE);
        }else{
            rxTime.setVisibility(View.GONE);
        }

        // Both branches install the same SeeUserClick on the sender id, so sourceType does not
        // change what a tap on the avatar does.
        if(dbMsg.getSourceType()== 1) {
            rxIcon.setOnClickListener(new SeeUserClick(dbMsg.getSendId()));
        }else{
            rxIcon.setOnClickListener(new SeeUserClick(dbMsg.getSendId()));
        }
        //头像
        GlideImageToView.loadGroupSenderIcon(rxIcon,dbMsg);
        //双方会话名字
        GlideImageToView.loadName(dbMsg, rxName);
        // The activity comes from BaseStack when the row is bound, not when the image is tapped.
        rxImg.setOnClickListener(new ImageClick(rxImg, dbMsg, BaseStack.newIntance().currentActivity()));
        //加载图片
        GlideImageToView.loadImageView(dbMsg,rxImg);
        // Only the image itself gets the long-press handler; the bubble layout gets none here.
        rxImg.setOnLongClickListener(new LongClickChat(dbMsg));
        checkboxFunc(dbMsg);
    }
}
