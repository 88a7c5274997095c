/*
 * Binds one outgoing location message into a chat list row and shows it in an NMapView. The
 * constructor caches the row's views, including the base class's checkbox. loadData runs on every
 * bind: it delegates to the base class, then updates the send-state indicators, the optional
 * timestamp, the current user's avatar and the map. It ends with the base class's checkboxFunc.
 */
package sun.recover.im.chat.send;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.transsion.imwav.R;

import sun.recover.im.chat.AdapterChatMsg;
import sun.recover.im.chat.click.GlideImageToView;
import sun.recover.im.chat.click.LongClickChat;
import sun.recover.im.chat.click.SeeUserClick;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.utils.UtilsTime;
import sun.subaux.baidu.NMapView;
import sun.subaux.im.usermanager.MeUtils;

public class ViewHoldTxMap extends ViewHoldTxBase {
    TextView tvMsg, tvTime;
    ImageView imgWarn;
    NMapView nmapView;
    ProgressBar proSend;
    ImageView imgIcon;

    // 0: sending, 1: sent, otherwise: failed
    public void sendStatus(int sendMsgStatus) {
        // Each branch writes both views, so a recycled row cannot keep the previous message's
        // spinner or warning.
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

    public ViewHoldTxMap(View itemView, AdapterChatMsg.ChangeListener changeListener) {
        super(itemView, changeListener);
        tvTime = itemView.findViewById(R.id.tvTime);
        nmapView = itemView.findViewById(R.id.txMapView);
        imgWarn = itemView.findViewById(R.id.imgWarn);
        proSend = itemView.findViewById(R.id.proSend);
        imgIcon = itemView.findViewById(R.id.imgIcon);
        checkbox = itemView.findViewById(R.id.checkbox);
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
        imgIcon.setOnClickListener(new SeeUserClick(MeUtils.getId()));
        // A long press on the map hands this record to LongClickChat. The listener is replaced on
        // each bind, so it never points at an earlier message.
        nmapView.setOnLongClickListener(new LongClickChat(chatMsg));
        GlideImageToView.loadImgMe(imgIcon);
        // The same map view is passed as both of the view arguments of loadMap.
        GlideImageToView.loadMap(chatMsg, nmapView, nmapView);
        checkboxFunc(chatMsg);
    }
}
