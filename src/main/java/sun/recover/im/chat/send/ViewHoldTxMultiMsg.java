/*
 * Binds one outgoing message whose details open in MultMsgActivity into a chat list row. loadData
 * delegates to the base class, sets the send-state indicators and the optional timestamp, and
 * fills a tip line from the record's extendMsg and a body from its msg. It wires both the text and
 * its surrounding layout so that a tap opens MultMsgActivity with the record and a long press goes
 * to LongClickChat. checkboxFunc from the base class runs last.
 */
package sun.recover.im.chat.send;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.transsion.imwav.R;

import sj.keyboard.utils.ExpressionUtil;

import sun.recover.im.SunApp;
import sun.recover.im.chat.AdapterChatMsg;
import sun.recover.im.chat.click.GlideImageToView;
import sun.recover.im.chat.click.LongClickChat;
import sun.recover.im.chat.click.RetryMsg;
import sun.recover.im.chat.multmsg.MultMsgActivity;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.AutoLinKTextViewUtil;
import sun.recover.utils.UtilsTime;

public class ViewHoldTxMultiMsg extends ViewHoldTxBase {

    ImageView imgIcon;
    TextView tvMsg, tvTime;
    TextView otherMsg;
    ViewGroup bodyLayout;
    ImageView imgWarn;
    ProgressBar proSend;
    LinearLayout contentLayout;

    public ViewHoldTxMultiMsg(View itemView, AdapterChatMsg.ChangeListener changeListener) {
        super(itemView, changeListener);
        contentLayout = itemView.findViewById(R.id.contentLayout);
        tvMsg = itemView.findViewById(R.id.sendMsg);
        otherMsg = itemView.findViewById(R.id.otherMsg);
        tvTime = itemView.findViewById(R.id.tvTime);
        imgWarn = itemView.findViewById(R.id.imgWarn);
        bodyLayout = itemView.findViewById(R.id.bodyLayout);
        proSend = itemView.findViewById(R.id.proSend);
        imgIcon = itemView.findViewById(R.id.imgIcon);
        checkbox = itemView.findViewById(R.id.checkbox);
    }

    // 0: sending, 1: sent, otherwise: failed
    public void sendStatus(int sendMsgStatus) {
        // Both views get an explicit visibility in each branch, so a recycled row shows only this
        // record's state.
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
    public void loadData(final ChatRecord dbMsg, boolean isShowTime) {
        super.loadData(dbMsg, isShowTime);
        sendStatus(dbMsg.getMsgSendStatus());
        if (isShowTime) {
            tvTime.setText(UtilsTime.getStringTime(dbMsg.getTime()));
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.GONE);
        }
        // The tip line is the chat_history_tip resource, formatted with the record's extendMsg as
        // its argument.
        otherMsg.setText(otherMsg.getContext().getString(R.string.chat_history_tip, dbMsg.getExtendMsg()));
        GlideImageToView.loadImgMe(imgIcon);
        imgWarn.setOnClickListener(new RetryMsg(dbMsg));
        // ExpressionUtil turns the raw msg into a CharSequence for display; the other text holders
        // use the same call with the same arguments.
        CharSequence expressionString = ExpressionUtil.getExpressionString(SunApp.sunApp, dbMsg.getMsg(), 14);
        tvMsg.setText(expressionString);
        // LinkMovementMethod lets spans inside the text receive taps. interceptHyperLink is
        // applied after it, on the view that now carries the link-aware movement method.
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        AutoLinKTextViewUtil.getInstance().interceptHyperLink(tvMsg);
        // The text view and contentLayout each get the same tap and long-press handlers. The
        // record therefore opens in MultMsgActivity, launched from BaseStack's current activity,
        // whichever part of the bubble is touched.
        tvMsg.setOnClickListener(v -> {
            ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(), MultMsgActivity.class, dbMsg);
        });
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(), MultMsgActivity.class, dbMsg);
            }
        });
        contentLayout.setOnLongClickListener(new LongClickChat(dbMsg));
        tvMsg.setOnLongClickListener(new LongClickChat(dbMsg));
        checkboxFunc(dbMsg);

    }
}
