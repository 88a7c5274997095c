/*
 * Binds one outgoing plain text message into a chat list row. loadData delegates to the base class
 * and sets the send-state indicators, the optional timestamp and the current user's avatar. It
 * then renders the text through ExpressionUtil with tappable links and attaches the long-press,
 * tap and double-tap handlers, then calls the base class's checkboxFunc. A tap goes to
 * dealMeeting, and a double tap opens MessageDetailAct with the raw text.
 */
package sun.recover.im.chat.send;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.transsion.imwav.R;

import sj.keyboard.utils.ExpressionUtil;

import sun.recover.im.SunApp;
import sun.recover.im.act.MessageDetailAct;
import sun.recover.im.chat.AdapterChatMsg;
import sun.recover.im.chat.click.GlideImageToView;
import sun.recover.im.chat.click.LongClickChat;
import sun.recover.im.chat.click.RetryMsg;
import sun.recover.im.chat.click.SeeUserClick;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.AutoLinKTextViewUtil;
import sun.recover.utils.DoubleClickUtil;
import sun.recover.utils.UtilsTime;
import sun.subaux.im.usermanager.MeUtils;

public class ViewHoldTxText extends ViewHoldTxBase {
    ImageView imgIcon;
    TextView tvMsg, tvTime;
    ImageView imgWarn;
    ViewGroup bodyLayout;
    ProgressBar proSend;

    public ViewHoldTxText(View itemView, AdapterChatMsg.ChangeListener changeListener) {
        super(itemView, changeListener);
        tvMsg = itemView.findViewById(R.id.sendMsg);
        tvTime = itemView.findViewById(R.id.tvTime);
        imgWarn = itemView.findViewById(R.id.imgWarn);
        bodyLayout = itemView.findViewById(R.id.bodyLayout);
        proSend = itemView.findViewById(R.id.proSend);
        imgIcon = itemView.findViewById(R.id.imgIcon);
    }

    // 0: sending, 1: sent, otherwise: failed
    public void sendStatus(int sendMsgStatus) {
        // Both views are set in every branch, so a reused row drops the previous message's spinner
        // or warning.
        if (sendMsgStatus == 0) {
            proSend.setVisibility(View.VISIBLE);
            imgWarn.setVisibility(View.GONE);
        } else if (sendMsgStatus == 1) {
            proSend.setVisibility(View.GONE);
            imgWarn.setVisibility(View.GONE);
        } else {
            proSend.setVisibility(View.GONE);
            imgWarn.setVisibility(View.VISIBLE);
        }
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
        GlideImageToView.loadImgMe(imgIcon);
        imgWarn.setOnClickListener(new RetryMsg(chatMsg));
        tvMsg.setOnLongClickListener(new LongClickChat(chatMsg));
        CharSequence expressionString = ExpressionUtil.getExpressionString(SunApp.sunApp, chatMsg.getMsg(), 14);
        tvMsg.setText(expressionString);
        // LinkMovementMethod lets link spans in the text take taps. interceptHyperLink runs after
        // it, so it works on the view with that movement method already set.
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        AutoLinKTextViewUtil.getInstance().interceptHyperLink(tvMsg);
        // dealMeeting receives the plain string form of the converted text, not the raw msg,
        // together with the sender id.
        tvMsg.setOnClickListener(v -> dealMeeting(expressionString.toString(), chatMsg.getSendId()));
        checkboxFunc(chatMsg);
        setOnDoubleClick(tvMsg, chatMsg.getMsg());
    }

    public void dealMeeting(String msg, long sendId) {
    }

    private void setOnDoubleClick(View view, String msg) {
        // A fresh DoubleClickUtil is attached on every bind, and its action opens MessageDetailAct
        // with the unconverted msg.
        DoubleClickUtil doubleClickUtil = new DoubleClickUtil();
        doubleClickUtil.setDoubleClick(view, () -> ActJumpUtils.nextAct(itemView.getContext(), MessageDetailAct.class, msg));
    }
}
